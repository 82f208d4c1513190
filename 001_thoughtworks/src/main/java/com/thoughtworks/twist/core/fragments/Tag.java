/*
 * Visible tag fragment identified by its trimmed text with case ignored: equals, hashCode and the
 * prefix and substring checks all ignore case, so " Smoke" equals "smoke". The hash of the
 * untrimmed text is computed once, at construction.
 */
package com.thoughtworks.twist.core.fragments;

/**
 * Tag with any text
 */
public class Tag extends VisibleFragment {

  private static final long serialVersionUID = 3092148437691626978L;
  private final String hashedTag;

  public Tag(String text) {
    super(text);
    this.hashedTag=HashUtils.createHash(text);
  }
  public String hashedTag(){
	  return hashedTag;
  }
	
  public String tagText() {
    return text.trim();
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Tag tagWithSpan = (Tag) o;
    return tagText().equalsIgnoreCase(tagWithSpan.tagText());
  }

  public int hashCode() {
    return 31 * tagText().toLowerCase().hashCode();
  }
  public boolean startsWith(Tag tag) {
    return tagText().toLowerCase().startsWith(tag.tagText().toLowerCase());
  }
  public boolean containsTextOf(Tag tag) {
    return tagText().toLowerCase().contains(tag.tagText().toLowerCase());

  }

}
