/*
 * Holds one announcement row: its text, an optional image view reference and image URL, and two
 * flags the adapter reads to choose the layout. The flags are boxed Booleans that start null.
 * setImageStatus and setCellExpand must therefore both be called before isThereImage or
 * isCellExpanded, which unbox them and would otherwise throw a NullPointerException.
 */
package com.quavaza.kampuskart.duyurular;

import android.widget.ImageView;

public class DuyurularCellData {
    private String announcement;
    private ImageView announcementImage;
    private String imageUrl;
    private Boolean imageStatus;
    private Boolean cellExpand;

    public String getAnnouncement() {
        return this.announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public boolean isThereImage() {
        return this.imageStatus;
    }

    public void setImageStatus(boolean isThereImage) {
        this.imageStatus = isThereImage;
    }

    public ImageView getAnnouncementImage() {
        return this.announcementImage;
    }

    public void setAnnouncementImage(ImageView announcementImage) {
        this.announcementImage = announcementImage;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public boolean isCellExpanded() {
        return this.cellExpand;
    }

    public void setCellExpand(boolean isCellExpanded) {
        this.cellExpand = isCellExpanded;
    }
}
