package com.lorraria.model;

/** A category tile (id, name, image, totalContent, totalTime): the same fields as Categ. */
public class Category extends Categ {
}
