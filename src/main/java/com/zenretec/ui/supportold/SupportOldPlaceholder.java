package com.zenretec.ui.supportold;

/**
 * Empty class with no fields or methods.
 */
public class SupportOldPlaceholder {
}
