package com.common.jnibean;

import java.io.Serializable;

/**
 * A link inside a travel book, as the map engine parses it from a travel book archive: the item it
 * leads to (its id, name, position, photo, the package and archive it is in, its place in the
 * book's HTML) and whether it opens a part of this book or of the global book.
 */
public class TravelBookLinkBean implements Serializable {
    public long m_nItemId;
    public String m_strName = "";
    public float m_fPtX;
    public float m_fPtY;
    public long m_photoId;
    public int m_nPackageId;
    public String m_sZipFullPath = "";
    public String m_sOnlineRelativePath = "";
    public String m_strHTMLPos = "";
    public boolean m_bSubBook;
    public boolean m_bSubGlobalBook;
}
