// Part of the stand-in for the app's servers, written for this project: the answers to the app's
// tag= requests, computed from LessonData with the field names and shapes that the app's code
// reads. "[{}]" is the empty answer where the code treats it so; plain "1"/"0" answers the
// requests whose replies the code reads as text. Nothing a request carries can mark an item as
// bought: that comes only from the data's purchases, which the shipped data leaves empty (as it does
// the transactions) and only tests fill (addRow).
package com.lorraria.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.lorraria.stubserver.LessonData.number;
import static com.lorraria.stubserver.LessonData.text;

final class LessonApi {

    private static final int CONTENT_PAGE_SIZE = 6;
    private static final int COMMENT_PAGE_SIZE = 5;
    private static final int MESSAGE_PAGE_SIZE = 5;
    private static final String[] INITIAL_KEYS = {"appVersion", "forceUpdateRequier", "updateRequire",
            "imageSizeLimit", "videoSizeLimit", "policyDocumentUrl", "userLogout", "userLogoutText",
            "showRequestShopData", "textRequestShopData", "supportUrl", "showAdsense", "adsenseMainAccount",
            "adsenseUnit", "apiUrl", "showFullPageAdsense", "showFullPageCounter", "adsenseUnitFullPage",
            "showFullPageMessageAdsense", "showFullPageMessageCounter"};

    private final LessonData data;

    LessonApi(LessonData data) {
        this.data = data;
    }

    /** The answer to one tag, or null for a tag that the server does not know. */
    Reply answer(String tag, Map<String, String> p) {
        synchronized (data) {
            switch (tag) {
                case "initialData": return Reply.json(initialData(p));
                case "uploadSizeLimit": return Reply.json(uploadSizeLimit());
                case "getMessagesContent": return Reply.json(messagesContent(p));
                case "submitMessageView": return Reply.text(submitMessageView(p));
                case "mainPageData": return Reply.json(mainPageData(p));
                case "getContentData": return Reply.json(contentData(p));
                case "getCategoryList": return Reply.json(categoryList());
                case "getCategoryContents": return Reply.json(categoryContents(p));
                case "getMostContents": return Reply.json(mostContents(p));
                case "searchInContent": return Reply.json(searchInContent(p));
                case "getUserAllContent": return Reply.json(userAllContent(p));
                case "getMemberShopContents": return Reply.json(memberShopContents(p));
                case "getContentComments": return Reply.json(contentComments(p));
                case "submitUserComment": return Reply.text(submitUserComment(p));
                case "getShopContentComments": return Reply.json(shopContentComments(p));
                case "submitShopContentComment": return Reply.text(submitShopContentComment(p));
                case "submitUserLike": return Reply.text(submitUserLike(p));
                case "submitContentView": return Reply.text(submitContentView(p));
                case "contentDownloaded": return Reply.text(contentDownloaded(p));
                case "loginMember": return Reply.json(loginMember(p));
                case "signupMember": return Reply.json(signupMember(p));
                case "resetUserPassword": return Reply.text(resetUserPassword(p));
                case "checkDiscountCode": return Reply.json(checkDiscountCode(p));
                case "submitPaymentShopContent": return Reply.json(submitPaymentShopContent(p));
                case "getReportShopContent": return Reply.json(reportShopContent(p));
                case "getShopItems": return Reply.json(shopItems(p));
                case "getBookData": return Reply.json(bookData(p));
                default: return null;
            }
        }
    }

    /** The old message feed (OldSplash): the messages newer than lastId, "[{}]" when none. */
    Reply oldMessageFeed(Map<String, String> p) {
        synchronized (data) {
            JsonArray messages = new JsonArray();
            for (JsonObject message : newerMessages(p.get("lastId"))) {
                messages.add(messageItem(message));
            }
            return Reply.json(messages.size() == 0 ? empty() : messages);
        }
    }

    /** For tests only: adds a row (a purchase, a transaction) to a table of the data, for the rest of the run. */
    void addRow(String table, JsonObject row) {
        synchronized (data) {
            data.add(table, row);
        }
    }

    // ---- start-up data and messages

    private JsonArray initialData(Map<String, String> p) {
        JsonObject settings = data.settings();
        JsonObject answer = new JsonObject();
        for (String key : INITIAL_KEYS) {
            answer.addProperty(key, text(settings, key));
        }
        answer.addProperty("subscribeNumDate", String.valueOf(subscriptionDays(user(p))));
        return single(answer);
    }

    private JsonArray uploadSizeLimit() {
        JsonObject settings = data.settings();
        JsonObject answer = new JsonObject();
        answer.addProperty("imageSizeLimit", text(settings, "imageSizeLimit"));
        answer.addProperty("videoSizeLimit", text(settings, "videoSizeLimit"));
        answer.addProperty("policyDocumentUrl", text(settings, "policyDocumentUrl"));
        return single(answer);
    }

    /** Messages newer than lastId, newest first; a page of them when page is sent; [] when none. */
    private JsonArray messagesContent(Map<String, String> p) {
        List<JsonObject> messages = newerMessages(p.get("lastId"));
        if (p.containsKey("page")) {
            messages = page(messages, p.get("page"), MESSAGE_PAGE_SIZE);
        }
        JsonArray answer = new JsonArray();
        for (JsonObject message : messages) {
            answer.add(messageItem(message));
        }
        return answer;
    }

    private List<JsonObject> newerMessages(String lastId) {
        int last = toInt(lastId, 0);
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject message : data.rows("messages")) {
            if (toInt(text(message, "id"), 0) > last) {
                messages.add(message);
            }
        }
        messages.sort(Comparator.comparingInt((JsonObject m) -> toInt(text(m, "id"), 0)).reversed());
        return messages;
    }

    private static JsonObject messageItem(JsonObject message) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", text(message, "id"));
        for (String key : new String[] {"title", "content", "image", "category", "date", "type", "contentUrl"}) {
            item.addProperty(key, text(message, key));
        }
        return item;
    }

    private String submitMessageView(Map<String, String> p) {
        JsonObject message = data.find("messages", p.get("messageId"));
        if (message == null) {
            return "0";
        }
        message.addProperty("views", number(message, "views") + 1);
        return "1";
    }

    // ---- home, sections, categories, lists

    /**
     * With contentPage: one page of a section's items ("see all"), as [{type, detail}]. Without:
     * the sections of a page (sectionId = a second home page; none = the home page).
     */
    private JsonArray mainPageData(Map<String, String> p) {
        JsonObject viewer = user(p);
        if (p.containsKey("contentPage")) {
            JsonObject section = data.find("sections", p.get("sectionId"));
            if (section == null) {
                return empty();
            }
            List<JsonElement> detail = page(homeDetail(section, viewer), p.get("contentPage"), CONTENT_PAGE_SIZE);
            return detail.isEmpty() ? empty() : single(section(section, detail));
        }
        String pageId = p.containsKey("sectionId") ? p.get("sectionId") : "0";
        JsonArray sections = new JsonArray();
        for (JsonObject section : data.rows("sections")) {
            if (pageId.equals(text(section, "page"))) {
                sections.add(section(section, homeDetail(section, viewer)));
            }
        }
        return sections;
    }

    private static JsonObject section(JsonObject section, List<JsonElement> detail) {
        JsonObject answer = new JsonObject();
        answer.addProperty("name", text(section, "name"));
        if (section.has("icon")) {
            answer.addProperty("icon", text(section, "icon"));
        }
        answer.addProperty("id", text(section, "id"));
        answer.addProperty("type", text(section, "type"));
        JsonArray items = new JsonArray();
        detail.forEach(items::add);
        answer.add("detail", items);
        return answer;
    }

    /** A home section's items by its type: 2/8 contents, 3 books, 5 authors, 7 categories, 6/13
     * written in the section, the others banners. */
    private List<JsonElement> homeDetail(JsonObject section, JsonObject viewer) {
        String type = text(section, "type");
        List<JsonElement> detail = new ArrayList<>();
        for (JsonElement item : section.getAsJsonArray("items")) {
            if (item.isJsonObject()) {
                detail.add(item.deepCopy());
                continue;
            }
            String id = item.getAsString();
            JsonObject row;
            switch (type) {
                case "2": case "8":
                    row = data.find("contents", id);
                    if (row != null) detail.add(contentItem(row, viewer));
                    break;
                case "3":
                    row = data.find("books", id);
                    if (row != null) detail.add(bookItem(row, viewer));
                    break;
                case "5":
                    row = data.find("users", id);
                    if (row != null) detail.add(authorItem(row));
                    break;
                case "7":
                    row = data.find("categories", id);
                    if (row != null) detail.add(categoryItem(row));
                    break;
                default:
                    row = data.find("banners", id);
                    if (row != null) detail.add(bannerItem(row));
                    break;
            }
        }
        return detail;
    }

    private JsonArray categoryList() {
        JsonArray answer = new JsonArray();
        for (JsonObject category : data.rows("categories")) {
            answer.add(categoryItem(category));
        }
        return answer;
    }

    private JsonArray categoryContents(Map<String, String> p) {
        JsonObject viewer = user(p);
        JsonObject category = data.find("categories", p.get("categoryId"));
        if (category == null) {
            return empty();
        }
        List<JsonElement> detail = new ArrayList<>();
        for (JsonObject content : page(sorted(contentsWhere("categoryId", p.get("categoryId")), "date"),
                p.get("contentPage"), CONTENT_PAGE_SIZE)) {
            detail.add(contentItem(content, viewer));
        }
        if (detail.isEmpty()) {
            return empty();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", text(category, "name"));
        answer.addProperty("id", text(category, "id"));
        answer.addProperty("type", "2");
        JsonArray items = new JsonArray();
        detail.forEach(items::add);
        answer.add("detail", items);
        return single(answer);
    }

    /** A category's contents (categoryId 0: all), ordered by mostRequestName; [{"result":"0"}] past the end. */
    private JsonArray mostContents(Map<String, String> p) {
        String categoryId = p.get("categoryId");
        List<JsonObject> contents = isAll(categoryId) ? data.rows("contents") : contentsWhere("categoryId", categoryId);
        JsonArray answer = contentItems(page(sorted(contents, p.get("mostRequestName")), p.get("contentPage"),
                CONTENT_PAGE_SIZE), user(p));
        return answer.size() == 0 ? single(result("0")) : answer;
    }

    /** Contents whose title or descriptions hold searchText, of the kind isImage (when sent), in a
     * category (when not 0), ordered by mostRequestName, a page at a time. */
    private JsonArray searchInContent(Map<String, String> p) {
        String searchText = p.getOrDefault("searchText", "").trim().toLowerCase(Locale.ROOT);
        String isImage = p.getOrDefault("isImage", "");
        String categoryId = p.get("categoryId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject content : data.rows("contents")) {
            String words = (text(content, "title") + " " + text(content, "description") + " "
                    + text(content, "englishDesc") + " " + text(content, "persianDesc")).toLowerCase(Locale.ROOT);
            if (!searchText.isEmpty() && !words.contains(searchText)) {
                continue;
            }
            if (!isImage.isEmpty() && !isImage.equals(isImage(content))) {
                continue;
            }
            if (!isAll(categoryId) && !categoryId.equals(text(content, "categoryId"))) {
                continue;
            }
            found.add(content);
        }
        JsonArray answer = contentItems(page(sorted(found, p.get("mostRequestName")), p.get("contentPage"),
                CONTENT_PAGE_SIZE), user(p));
        return answer.size() == 0 ? empty() : answer;
    }

    /**
     * A user's own contents, in the three forms the app sends: selectedUserId (a profile, paged;
     * userId is the viewer), userId with contentPage (paged, [{"result":"0"}] past the end) and
     * userId alone (all of them).
     */
    private JsonArray userAllContent(Map<String, String> p) {
        JsonObject viewer = user(p);
        if (p.containsKey("selectedUserId")) {
            JsonArray answer = contentItems(page(sorted(contentsWhere("userId", p.get("selectedUserId")), "date"),
                    p.get("contentPage"), CONTENT_PAGE_SIZE), viewer);
            return answer.size() == 0 ? empty() : answer;
        }
        List<JsonObject> own = sorted(contentsWhere("userId", p.get("userId")), "date");
        if (p.containsKey("contentPage")) {
            JsonArray answer = contentItems(page(own, p.get("contentPage"), CONTENT_PAGE_SIZE), viewer);
            return answer.size() == 0 ? single(result("0")) : answer;
        }
        JsonArray answer = contentItems(own, viewer);
        return answer.size() == 0 ? empty() : answer;
    }

    /** The books that the data says the user bought. */
    private JsonArray memberShopContents(Map<String, String> p) {
        JsonObject viewer = user(p);
        JsonArray answer = new JsonArray();
        for (JsonObject book : data.rows("books")) {
            if (bought(viewer, text(book, "id"))) {
                answer.add(bookItem(book, viewer));
            }
        }
        return answer.size() == 0 ? empty() : answer;
    }

    // ---- one content

    /**
     * [lead, sections...]. The lead element holds "result" and the content's fields flat (the older
     * screens read those); each section is {name, type, detail}: 1 the content, 2 related, 3 next and
     * previous, 4 members' contents, then the content page's banners and ads. A paid content asked
     * for without a signed-in user answers [{"result":"401"}].
     */
    private JsonArray contentData(Map<String, String> p) {
        JsonObject content = data.find("contents", p.get("contentId"));
        if (content == null) {
            return empty();
        }
        JsonObject viewer = user(p);
        boolean signedIn = viewer != null && p.containsKey("password");
        String access = access(content, viewer);
        if ("0".equals(access) && !signedIn) {
            return single(result("401"));
        }
        String id = text(content, "id");
        JsonArray answer = new JsonArray();
        JsonObject lead = contentItem(content, viewer);
        lead.addProperty("result", "200");
        answer.add(lead);

        List<JsonObject> neighbours = sorted(contentsWhere("categoryId", text(content, "categoryId")), "date");
        JsonObject next = null;
        JsonObject previous = null;
        if (neighbours.size() >= 2) {
            int at = indexOf(neighbours, id);
            previous = neighbours.get((at + 1) % neighbours.size());
            next = neighbours.get((at - 1 + neighbours.size()) % neighbours.size());
        }

        JsonObject main = contentItem(content, viewer);
        for (String key : new String[] {"description", "englishDesc", "persianDesc"}) {
            main.addProperty(key, encrypted(text(content, key)));
        }
        main.addProperty("nextLessonId", next == null ? "0" : text(next, "id"));
        main.addProperty("previousLessonId", previous == null ? "0" : text(previous, "id"));
        main.addProperty("levelIcon", text(content, "levelIcon"));
        JsonObject category = data.find("categories", text(content, "categoryId"));
        main.addProperty("categoryUrl", category == null ? "0" : text(category, "icon"));
        main.addProperty("accessDownload", signedIn && "1".equals(access) ? "1" : "0");
        main.addProperty("adsense", text(content, "adsense"));
        answer.add(contentSection("1", text(content, "title"), List.of(main)));

        List<JsonElement> related = new ArrayList<>();
        for (JsonObject other : neighbours) {
            if (!id.equals(text(other, "id")) && related.size() < CONTENT_PAGE_SIZE) {
                related.add(contentItem(other, viewer));
            }
        }
        if (!related.isEmpty()) {
            answer.add(contentSection("2", "مطالب مرتبط | Related", related));
        }

        if (next != null) {
            JsonObject links = new JsonObject();
            links.addProperty("nextTitle", text(next, "title"));
            links.addProperty("nextDesc", text(next, "description"));
            links.addProperty("previousTitle", text(previous, "title"));
            links.addProperty("previousDesc", text(previous, "description"));
            links.addProperty("nextId", text(next, "id"));
            links.addProperty("nextType", text(next, "type"));
            links.addProperty("nextAccess", access(next, viewer));
            links.addProperty("previousId", text(previous, "id"));
            links.addProperty("previousType", text(previous, "type"));
            links.addProperty("previousAccess", access(previous, viewer));
            answer.add(contentSection("3", "بعدی و قبلی", List.of(links)));
        }

        List<JsonElement> members = new ArrayList<>();
        for (JsonObject other : sorted(data.rows("contents"), "date")) {
            if (!other.get("free").getAsBoolean() && !id.equals(text(other, "id")) && members.size() < CONTENT_PAGE_SIZE) {
                members.add(contentItem(other, viewer));
            }
        }
        if (!members.isEmpty()) {
            answer.add(contentSection("4", "ویژه اعضا | Members Only", members));
        }

        for (JsonObject section : data.rows("contentPageSections")) {
            List<JsonElement> detail = new ArrayList<>();
            for (JsonElement item : section.getAsJsonArray("items")) {
                JsonObject banner = item.isJsonObject() ? null : data.find("banners", item.getAsString());
                if (item.isJsonObject()) {
                    detail.add(item.deepCopy());
                } else if (banner != null) {
                    detail.add(bannerItem(banner));
                }
            }
            answer.add(contentSection(text(section, "type"), text(section, "name"), detail));
        }
        return answer;
    }

    private static JsonObject contentSection(String type, String name, List<JsonElement> detail) {
        JsonObject section = new JsonObject();
        section.addProperty("name", name);
        section.addProperty("type", type);
        JsonArray items = new JsonArray();
        detail.forEach(items::add);
        section.add("detail", items);
        return section;
    }

    /** "-" and "" mean no text and go as they are; any other text goes encrypted. */
    private static String encrypted(String plainText) {
        if (plainText.isEmpty() || "-".equals(plainText)) {
            return plainText;
        }
        return DescriptionCipher.encrypt(DescriptionCipher.KEY, plainText);
    }

    private String submitContentView(Map<String, String> p) {
        JsonObject content = data.find("contents", p.get("contentId"));
        if (content == null) {
            return "0";
        }
        content.addProperty("viewCount", number(content, "viewCount") + 1);
        return "1";
    }

    private String submitUserLike(Map<String, String> p) {
        JsonObject content = data.find("contents", p.get("contentId"));
        String like = p.get("like");
        if (content == null || !("1".equals(like) || "0".equals(like))) {
            return "0";
        }
        int count = number(content, "likeCount");
        content.addProperty("likeCount", "1".equals(like) ? count + 1 : Math.max(0, count - 1));
        return "1";
    }

    private String contentDownloaded(Map<String, String> p) {
        JsonObject viewer = signedInUser(p);
        JsonObject content = data.find("contents", p.get("contentId"));
        if (viewer == null || content == null || !"1".equals(access(content, viewer))) {
            return "0";
        }
        content.addProperty("downloadCount", number(content, "downloadCount") + 1);
        return "1";
    }

    // ---- comments

    /** A content's comments, newest first, a page at a time. */
    private JsonArray contentComments(Map<String, String> p) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : data.rows("comments")) {
            if (text(comment, "contentId").equals(p.get("contentId"))) {
                comments.add(comment);
            }
        }
        comments.sort(newestFirst());
        JsonArray answer = new JsonArray();
        for (JsonObject comment : page(comments, p.get("commentPage"), COMMENT_PAGE_SIZE)) {
            answer.add(commentItem(comment));
        }
        return answer.size() == 0 ? empty() : answer;
    }

    private String submitUserComment(Map<String, String> p) {
        JsonObject author = signedInUser(p);
        JsonObject content = data.find("contents", p.get("contentId"));
        String text = p.getOrDefault("comment", "").trim();
        if (author == null || content == null || text.isEmpty()) {
            return "0";
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("contentId", text(content, "id"));
        comment.addProperty("userId", text(author, "id"));
        comment.addProperty("comment", text);
        comment.addProperty("date", today());
        comment.addProperty("positives", 0);
        comment.addProperty("negatives", 0);
        data.add("comments", comment);
        return "1";
    }

    /**
     * A shop item's comments (not the answers), newest first, each with its first answer; with
     * commentId, the answers to that comment instead.
     */
    private JsonArray shopContentComments(Map<String, String> p) {
        String shopContentId = p.get("shopContentId");
        String answerTo = p.getOrDefault("commentId", "");
        List<JsonObject> comments = new ArrayList<>();
        for (JsonObject comment : data.rows("shopComments")) {
            if (text(comment, "shopContentId").equals(shopContentId) && text(comment, "answerTo").equals(answerTo)) {
                comments.add(comment);
            }
        }
        comments.sort(newestFirst());
        JsonArray answer = new JsonArray();
        for (JsonObject comment : page(comments, p.get("commentPage"), COMMENT_PAGE_SIZE)) {
            List<JsonObject> answers = new ArrayList<>();
            for (JsonObject reply : data.rows("shopComments")) {
                if (text(reply, "answerTo").equals(text(comment, "id"))) {
                    answers.add(reply);
                }
            }
            JsonObject item = commentItem(comment);
            item.addProperty("isAnswer", answers.isEmpty() ? "0" : "1");
            item.addProperty("answerCount", String.valueOf(answers.size()));
            JsonObject first = answers.isEmpty() ? null : answers.get(0);
            JsonObject firstAuthor = first == null ? null : data.find("users", text(first, "userId"));
            item.addProperty("answerId", first == null ? "" : text(first, "id"));
            item.addProperty("answerComment", first == null ? "" : text(first, "comment"));
            item.addProperty("answerDate", first == null ? "" : text(first, "date"));
            item.addProperty("answerUserId", first == null ? "" : text(first, "userId"));
            item.addProperty("answerUserRealName", firstAuthor == null ? "" : text(firstAuthor, "title"));
            item.addProperty("answerUserDescription", firstAuthor == null ? "" : text(firstAuthor, "description"));
            item.addProperty("answerUserPictureUrl", firstAuthor == null ? "" : text(firstAuthor, "picture"));
            item.addProperty("answerUserScore", firstAuthor == null ? "" : text(firstAuthor, "score"));
            item.addProperty("commentRate", String.valueOf(comment.get("rate").getAsFloat()));
            answer.add(item);
        }
        return answer.size() == 0 ? empty() : answer;
    }

    private String submitShopContentComment(Map<String, String> p) {
        JsonObject author = signedInUser(p);
        String shopContentId = p.get("shopContentId");
        String text = p.getOrDefault("comment", "").trim();
        float rate;
        try {
            rate = Float.parseFloat(p.getOrDefault("rate", "0"));
        } catch (NumberFormatException e) {
            return "0";
        }
        if (author == null || shopItem(shopContentId) == null || rate < 0 || rate > 5
                || (text.isEmpty() && rate == 0)) {
            return "0";
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("shopContentId", shopContentId);
        comment.addProperty("userId", text(author, "id"));
        comment.addProperty("comment", text);
        comment.addProperty("rate", rate);
        comment.addProperty("date", today());
        comment.addProperty("positives", 0);
        comment.addProperty("negatives", 0);
        data.add("shopComments", comment);
        return "1";
    }

    private JsonObject commentItem(JsonObject comment) {
        JsonObject author = data.find("users", text(comment, "userId"));
        JsonObject item = new JsonObject();
        item.addProperty("ID", text(comment, "id"));
        item.addProperty("comment", text(comment, "comment"));
        item.addProperty("positivesCount", String.valueOf(number(comment, "positives")));
        item.addProperty("negativesCount", String.valueOf(number(comment, "negatives")));
        item.addProperty("date", text(comment, "date"));
        item.addProperty("userId", text(comment, "userId"));
        item.addProperty("userRealName", author == null ? "" : text(author, "title"));
        item.addProperty("userDescription", author == null ? "" : text(author, "description"));
        item.addProperty("userPictureUrl", author == null ? "" : text(author, "picture"));
        item.addProperty("userScore", author == null ? "" : text(author, "score"));
        return item;
    }

    // ---- members

    private JsonArray loginMember(Map<String, String> p) {
        JsonObject member = byEmail(p.get("email"));
        if (member == null || !text(member, "password").equals(p.getOrDefault("password", ""))) {
            return single(result("0"));
        }
        return single(memberItem(member));
    }

    /** Sign-up: name, email and password; result "0" when one is missing, "2" when the e-mail is taken. */
    private JsonArray signupMember(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        if (name.isEmpty() || !email.contains("@") || password.isEmpty()) {
            return single(result("0"));
        }
        if (byEmail(email) != null) {
            return single(result("2"));
        }
        JsonObject member = new JsonObject();
        member.addProperty("title", name);
        member.addProperty("email", email);
        member.addProperty("password", password);
        member.addProperty("description", "");
        member.addProperty("picture", text(data.settings(), "newUserPicture"));
        member.addProperty("score", "0");
        member.addProperty("userType", "1");
        data.add("users", member);
        return single(memberItem(member));
    }

    private String resetUserPassword(Map<String, String> p) {
        return byEmail(p.get("email")) == null ? "0" : "1";
    }

    private JsonObject memberItem(JsonObject member) {
        JsonObject item = result("1");
        item.addProperty("ID", text(member, "id"));
        item.addProperty("title", text(member, "title"));
        item.addProperty("description", text(member, "description"));
        item.addProperty("email", text(member, "email"));
        item.addProperty("picture_url", text(member, "picture"));
        item.addProperty("score", text(member, "score"));
        item.addProperty("passwordHash", passwordHash(member));
        return item;
    }

    private JsonObject byEmail(String email) {
        if (email == null) {
            return null;
        }
        for (JsonObject member : data.rows("users")) {
            if (text(member, "email").equalsIgnoreCase(email.trim())) {
                return member;
            }
        }
        return null;
    }

    // ---- store

    /** The store's list: its subscription items and the ways to pay. */
    private JsonObject shopItems(Map<String, String> p) {
        JsonObject viewer = user(p);
        JsonArray items = new JsonArray();
        for (JsonObject item : data.rows("buyItems")) {
            int price = number(item, "price");
            int discount = number(item, "discountPercent");
            JsonObject buyItem = new JsonObject();
            buyItem.addProperty("id", text(item, "id"));
            buyItem.addProperty("title", text(item, "title"));
            buyItem.addProperty("titleGift", text(item, "titleGift"));
            buyItem.addProperty("image", text(item, "image"));
            buyItem.addProperty("price", String.valueOf(price));
            buyItem.addProperty("priceAfterDiscount", discount == 0 ? "" : String.valueOf(discounted(price, discount)));
            buyItem.addProperty("discountPercent", String.valueOf(discount));
            buyItem.addProperty("buyStatus", bought(viewer, text(item, "id")) ? "1" : "0");
            buyItem.addProperty("bazzarCode", text(item, "bazzarCode"));
            items.add(buyItem);
        }
        JsonArray payments = new JsonArray();
        for (JsonObject way : data.rows("paymentWays")) {
            JsonObject payment = new JsonObject();
            for (String key : new String[] {"id", "name", "type", "image"}) {
                payment.addProperty(key, text(way, key));
            }
            payments.add(payment);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("paymentTitle", text(data.settings(), "paymentTitle"));
        answer.add("items", items);
        answer.add("payments", payments);
        return answer;
    }

    /** A book's page. */
    private JsonArray bookData(Map<String, String> p) {
        JsonObject book = data.find("books", p.get("contentId"));
        if (book == null) {
            return empty();
        }
        JsonObject answer = bookItem(book, user(p));
        answer.addProperty("result", "1");
        return single(answer);
    }

    private JsonArray checkDiscountCode(Map<String, String> p) {
        String shopContentId = p.get("shopContentId");
        JsonObject item = shopItem(shopContentId);
        String code = p.getOrDefault("discountCode", "").trim();
        if (item == null || code.isEmpty()) {
            return empty();
        }
        for (JsonObject discount : data.rows("discountCodes")) {
            String forItem = text(discount, "shopContentId");
            if (text(discount, "code").equalsIgnoreCase(code) && (isAll(forItem) || forItem.equals(shopContentId))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("priceAfterDiscount",
                        String.valueOf(discounted(number(item, "price"), number(discount, "percent"))));
                answer.addProperty("bazzarCode", text(item, "bazzarCode") + text(discount, "skuSuffix"));
                answer.addProperty("discountPercent", String.valueOf(number(discount, "percent")));
                return single(answer);
            }
        }
        return empty();
    }

    /**
     * buyStatus "1" only when the data's purchases hold this user and item; the token, the
     * discount code and the item name that the app sends change nothing.
     */
    private JsonArray submitPaymentShopContent(Map<String, String> p) {
        JsonObject buyer = signedInUser(p);
        JsonObject answer = new JsonObject();
        answer.addProperty("buyStatus", bought(buyer, p.get("shopContentId")) ? "1" : "0");
        answer.addProperty("subscribeNumDate", String.valueOf(subscriptionDays(buyer)));
        answer.addProperty("payResultText", "");
        return single(answer);
    }

    /** The user's transactions, newest first; [] when none. */
    private JsonArray reportShopContent(Map<String, String> p) {
        JsonObject viewer = user(p);
        List<JsonObject> transactions = new ArrayList<>();
        for (JsonObject transaction : data.rows("transactions")) {
            if (viewer != null && text(transaction, "userId").equals(text(viewer, "id"))) {
                transactions.add(transaction);
            }
        }
        transactions.sort(newestFirst());
        JsonArray answer = new JsonArray();
        for (JsonObject transaction : transactions) {
            JsonObject item = new JsonObject();
            item.addProperty("ID", text(transaction, "id"));
            item.addProperty("price", String.valueOf(number(transaction, "price")));
            item.addProperty("description", text(transaction, "description"));
            item.addProperty("date", text(transaction, "date"));
            answer.add(item);
        }
        return answer;
    }

    // ---- items as the app reads them

    /** A content with every list field that the app's screens read. */
    private JsonObject contentItem(JsonObject content, JsonObject viewer) {
        String access = access(content, viewer);
        JsonObject author = data.find("users", text(content, "userId"));
        JsonObject category = data.find("categories", text(content, "categoryId"));
        JsonObject item = result("1");
        item.addProperty("ID", text(content, "id"));
        item.addProperty("title", text(content, "title"));
        item.addProperty("description", text(content, "description"));
        item.addProperty("featuredImageUrl", text(content, "featuredImageUrl"));
        item.addProperty("type", text(content, "type"));
        item.addProperty("isImage", isImage(content));
        item.addProperty("access", access);
        item.addProperty("likeCount", String.valueOf(number(content, "likeCount")));
        item.addProperty("viewCount", String.valueOf(number(content, "viewCount")));
        item.addProperty("commentCount", String.valueOf(contentsComments(text(content, "id"))));
        // a paid content's media go only to those with access; the others get its preview
        item.addProperty("contentDataUrl", "1".equals(access) ? text(content, "contentDataUrl") : text(content, "previewUrl"));
        item.addProperty("publishDate", text(content, "publishDate"));
        item.addProperty("categoryId", text(content, "categoryId"));
        item.addProperty("categoryName", category == null ? "" : text(category, "name"));
        item.addProperty("saleTitle", text(content, "saleTitle"));
        item.addProperty("UserId", text(content, "userId"));
        item.addProperty("userRealName", author == null ? "" : text(author, "title"));
        item.addProperty("userPictureUrl", author == null ? "" : text(author, "picture"));
        item.addProperty("score", author == null ? "" : text(author, "score"));
        item.addProperty("userType", author == null ? "" : text(author, "userType"));
        item.addProperty("userDescription", author == null ? "" : text(author, "description"));
        return item;
    }

    private JsonArray contentItems(List<JsonObject> contents, JsonObject viewer) {
        JsonArray items = new JsonArray();
        for (JsonObject content : contents) {
            items.add(contentItem(content, viewer));
        }
        return items;
    }

    private JsonObject bookItem(JsonObject book, JsonObject viewer) {
        String id = text(book, "id");
        int price = number(book, "price");
        int discount = number(book, "discountPercent");
        float rateSum = 0;
        int rateNum = 0;
        for (JsonObject comment : data.rows("shopComments")) {
            float rate = comment.get("rate").getAsFloat();
            if (id.equals(text(comment, "shopContentId")) && rate > 0) {
                rateSum += rate;
                rateNum++;
            }
        }
        int totalBuy = 0;
        for (JsonObject purchase : data.rows("purchases")) {
            if (id.equals(text(purchase, "shopContentId"))) {
                totalBuy++;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("ID", id);
        for (String key : new String[] {"name", "icon", "zipFile", "bazzarCode", "shortDescription", "description",
                "labelText", "typeId", "versionCode"}) {
            item.addProperty(key, text(book, key));
        }
        item.addProperty("buyStatus", bought(viewer, id) ? "1" : "0");
        item.addProperty("price", String.valueOf(price));
        item.addProperty("discountPercent", String.valueOf(discount));
        item.addProperty("priceAfterDiscount", String.valueOf(discounted(price, discount)));
        item.addProperty("totalBuy", String.valueOf(totalBuy));
        item.addProperty("rate", rateNum == 0 ? "0" : String.format(Locale.US, "%.1f", rateSum / rateNum));
        item.addProperty("rateNum", String.valueOf(rateNum));
        return item;
    }

    private static JsonObject bannerItem(JsonObject banner) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", text(banner, "id"));
        for (String key : new String[] {"title", "slideImageUrl", "slideTypeId", "internalId", "externalUrl",
                "backgroundColor", "versionShow"}) {
            item.addProperty(key, text(banner, key));
        }
        return item;
    }

    private static JsonObject authorItem(JsonObject member) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", text(member, "id"));
        item.addProperty("title", text(member, "title"));
        item.addProperty("imageUrl", text(member, "picture"));
        item.addProperty("description", text(member, "description"));
        item.addProperty("score", text(member, "score"));
        return item;
    }

    private JsonObject categoryItem(JsonObject category) {
        List<JsonObject> contents = contentsWhere("categoryId", text(category, "id"));
        int minutes = 0;
        for (JsonObject content : contents) {
            minutes += number(content, "minutes");
        }
        JsonObject item = new JsonObject();
        item.addProperty("categoryId", text(category, "id"));
        item.addProperty("categoryName", text(category, "name"));
        item.addProperty("categoryIcon", text(category, "icon"));
        item.addProperty("totalContent", String.valueOf(contents.size()));
        item.addProperty("totalTime", String.valueOf(minutes));
        return item;
    }

    // ---- members, purchases and access

    private static String passwordHash(JsonObject member) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text(member, "id") + ":" + text(member, "password")).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The member named by userId; when the request carries a password, it must be the member's hash. */
    private JsonObject user(Map<String, String> p) {
        JsonObject member = data.find("users", p.get("userId"));
        if (member == null || (p.containsKey("password") && !passwordHash(member).equals(p.get("password")))) {
            return null;
        }
        return member;
    }

    /** The member named by userId, only when the request carries the member's password hash. */
    private JsonObject signedInUser(Map<String, String> p) {
        return p.containsKey("password") ? user(p) : null;
    }

    private boolean bought(JsonObject member, String shopContentId) {
        if (member == null || shopContentId == null) {
            return false;
        }
        for (JsonObject purchase : data.rows("purchases")) {
            if (text(purchase, "userId").equals(text(member, "id")) && text(purchase, "shopContentId").equals(shopContentId)) {
                return true;
            }
        }
        return false;
    }

    /** Days of subscription from the subscription items that the data says the member bought. */
    private int subscriptionDays(JsonObject member) {
        int days = 0;
        for (JsonObject item : data.rows("buyItems")) {
            if (bought(member, text(item, "id"))) {
                days += number(item, "days");
            }
        }
        return days;
    }

    private String access(JsonObject content, JsonObject viewer) {
        return content.get("free").getAsBoolean() || subscriptionDays(viewer) > 0 ? "1" : "0";
    }

    /** A book or a subscription item. */
    private JsonObject shopItem(String id) {
        JsonObject book = data.find("books", id);
        return book != null ? book : data.find("buyItems", id);
    }

    // ---- helpers

    private List<JsonObject> contentsWhere(String field, String value) {
        List<JsonObject> contents = new ArrayList<>();
        for (JsonObject content : data.rows("contents")) {
            if (text(content, field).equals(value)) {
                contents.add(content);
            }
        }
        return contents;
    }

    private int contentsComments(String contentId) {
        int count = 0;
        for (JsonObject comment : data.rows("comments")) {
            if (text(comment, "contentId").equals(contentId)) {
                count++;
            }
        }
        return count;
    }

    /** Ordered by "view", "like" or "comment" count, or else by date; newest first on a tie. */
    private List<JsonObject> sorted(List<JsonObject> contents, String order) {
        Comparator<JsonObject> comparator;
        switch (order == null ? "" : order) {
            case "view":
                comparator = Comparator.comparingInt((JsonObject c) -> number(c, "viewCount")).reversed();
                break;
            case "like":
                comparator = Comparator.comparingInt((JsonObject c) -> number(c, "likeCount")).reversed();
                break;
            case "comment":
                comparator = Comparator.comparingInt((JsonObject c) -> contentsComments(text(c, "id"))).reversed();
                break;
            default:
                comparator = Comparator.comparing((JsonObject c) -> text(c, "publishDate")).reversed();
                break;
        }
        List<JsonObject> sorted = new ArrayList<>(contents);
        sorted.sort(comparator.thenComparing(newestFirst()));
        return sorted;
    }

    private static Comparator<JsonObject> newestFirst() {
        return Comparator.comparingInt((JsonObject row) -> toInt(text(row, "id"), 0)).reversed();
    }

    /** Page n (from 1; 1 when not sent) of the given size. */
    private static <T> List<T> page(List<T> items, String page, int size) {
        int from = (Math.max(1, toInt(page, 1)) - 1) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
    }

    private static int indexOf(List<JsonObject> rows, String id) {
        for (int i = 0; i < rows.size(); i++) {
            if (id.equals(text(rows.get(i), "id"))) {
                return i;
            }
        }
        return 0;
    }

    private static String isImage(JsonObject content) {
        String type = text(content, "type");
        return "3".equals(type) || "5".equals(type) ? "1" : "0";
    }

    private static int discounted(int price, int percent) {
        return price * (100 - percent) / 100;
    }

    private static boolean isAll(String id) {
        return id == null || id.isEmpty() || "0".equals(id);
    }

    private static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String today() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    private static JsonObject result(String result) {
        JsonObject item = new JsonObject();
        item.addProperty("result", result);
        return item;
    }

    private static JsonArray single(JsonObject item) {
        JsonArray array = new JsonArray();
        array.add(item);
        return array;
    }

    /** "[{}]", the app's empty answer. */
    private static JsonArray empty() {
        return single(new JsonObject());
    }
}
