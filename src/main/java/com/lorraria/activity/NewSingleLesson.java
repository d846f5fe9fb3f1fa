package com.lorraria.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.lorraria.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * The lesson player of a downloaded pack (extras img: the picture's path, title, file: the pack's
 * folder, position, mainid). It plays like SingleLesson1, reading the pack's text/english0.txt and
 * text/farsi0.txt. The last '@' part of a lesson in english0.txt lists its clips in sounds/,
 * joined by "&&&"; they are put together here in SingleLesson1's S/IS form.
 */
public class NewSingleLesson extends SingleLesson1 {

	@Override
	protected String[] bookNames() {
		return new String[]{"sounds/", "text/english0.txt", "text/farsi0.txt", "100"};
	}

	@Override
	protected InputStream openBookFile(String name) throws IOException {
		File pack = new File(Environment.getExternalStorageDirectory(),
				"ConversationLearning/conversation/" + getIntent().getExtras().getString("file"));
		int lesson = getIntent().getExtras().getInt("position");
		if (name.equals("sounds/S" + (lesson + 1)))
			return new ByteArrayInputStream(lessonSound(pack, lesson, false));
		if (name.equals("sounds/IS" + (lesson + 1)))
			return new ByteArrayInputStream(lessonSound(pack, lesson, true));
		return new FileInputStream(new File(pack, name));
	}

	/**
	 * The lesson's clips one after another, or (index) their 3-byte little-endian start offsets
	 * followed by the end offset twice, as SingleLesson1 reads them.
	 */
	private byte[] lessonSound(File pack, int lesson, boolean index) throws IOException {
		StringBuilder text = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(new File(pack, "text/english0.txt")));
		String line;
		while ((line = reader.readLine()) != null)
			text.append(line);
		reader.close();
		String[] parts = text.toString().split("#")[lesson].split("@");
		String[] clips = parts[parts.length - 1].trim().split("&&&");

		ByteArrayOutputStream sound = new ByteArrayOutputStream();
		ByteArrayOutputStream offsets = new ByteArrayOutputStream();
		for (int i = 0; i <= clips.length + 1; i++) {
			int offset = sound.size();
			offsets.write(offset);
			offsets.write(offset >> 8);
			offsets.write(offset >> 16);
			if (i < clips.length) {
				FileInputStream clip = new FileInputStream(new File(pack, "sounds/" + clips[i].trim()));
				byte[] buffer = new byte[4096];
				int read;
				while ((read = clip.read(buffer)) != -1)
					sound.write(buffer, 0, read);
				clip.close();
			}
		}
		return index ? offsets.toByteArray() : sound.toByteArray();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ImageView) findViewById(R.id.lesimg)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getExtras().getString("img")));
	}
}
