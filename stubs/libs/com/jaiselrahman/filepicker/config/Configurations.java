/*
 * Stand-in for FilePicker (com.jaiselrahman.filepicker), which no registry serves here: what the
 * picker lists (images, files with given suffixes, empty files or not), how many files it takes,
 * and whether it asks for the storage permission first. This picker offers no camera capture.
 */
package com.jaiselrahman.filepicker.config;

import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {
    public final boolean checkPermission, showImages, singleClickSelection, skipZeroSizeFiles;
    public final String[] suffixes;
    public final int maxSelection;

    private Configurations(Builder b) {
        this(b.checkPermission, b.showImages, b.singleClickSelection, b.skipZeroSizeFiles, b.suffixes, b.maxSelection);
    }

    private Configurations(boolean checkPermission, boolean showImages, boolean singleClickSelection,
                           boolean skipZeroSizeFiles, String[] suffixes, int maxSelection) {
        this.checkPermission = checkPermission;
        this.showImages = showImages;
        this.singleClickSelection = singleClickSelection;
        this.skipZeroSizeFiles = skipZeroSizeFiles;
        this.suffixes = suffixes;
        this.maxSelection = maxSelection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{checkPermission, showImages, singleClickSelection, skipZeroSizeFiles});
        dest.writeStringArray(suffixes);
        dest.writeInt(maxSelection);
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            boolean[] f = in.createBooleanArray();
            return new Configurations(f[0], f[1], f[2], f[3], in.createStringArray(), in.readInt());
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    /**
     * Only these options exist here; the library's Builder also has others, such as setShowVideos
     * and setShowFiles, which this stub lacks.
     */
    public static class Builder {
        private boolean checkPermission, showImages = true, singleClickSelection, skipZeroSizeFiles;
        private String[] suffixes = new String[0];
        private int maxSelection = 1;

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            this.showImages = showImages;
            return this;
        }

        /** Accepted as the library takes it; this picker has no camera capture to enable. */
        public Builder enableImageCapture(boolean enable) {
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes;
            return this;
        }

        public Builder setSingleClickSelection(boolean singleClickSelection) {
            this.singleClickSelection = singleClickSelection;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            this.skipZeroSizeFiles = skipZeroSizeFiles;
            return this;
        }

        public Configurations build() {
            return new Configurations(this);
        }
    }
}
