package com.solvavel.forts_of_maharashtra.dialogs;

/**
 * Category chooser of the categories page; the page only keeps a field of this type.
 */
public class KattaCategoriesDialog {
}
