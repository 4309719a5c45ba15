/*
 * Holds a launchable app's label, package and icon, plus a selection flag that the list toggles;
 * as a Parcelable it writes name, package and flag, in that order, and leaves the icon out.
 */
package com.dorvalia.desktopwidgets.orm.bo;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launchable app in the app list. The icon is not parcelled: AppListActivity hands it back as
 * bytes beside this.
 */
public class AppBO implements Parcelable {

    private final String name;
    private final String pkg;
    /**
     * Transient and never parcelled, so an AppBO rebuilt from a Parcel has a null icon.
     */
    private transient Drawable icon;
    private boolean selected;

    public AppBO(String name, String pkg, Drawable icon) {
        this.name = name;
        this.pkg = pkg;
        this.icon = icon;
    }

    /**
     * Reads in exactly the order that writeToParcel writes, so changing one means changing the
     * other; the byte becomes true for any value other than 0.
     */
    protected AppBO(Parcel in) {
        name = in.readString();
        pkg = in.readString();
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public String getPkg() {
        return pkg;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pkg);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild AppBO objects and arrays from a Parcel.
     */
    public static final Creator<AppBO> CREATOR = new Creator<AppBO>() {
        @Override
        public AppBO createFromParcel(Parcel in) {
            return new AppBO(in);
        }

        @Override
        public AppBO[] newArray(int size) {
            return new AppBO[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out the icon and the flag.
        return "AppBO{name='" + name + "', pkg='" + pkg + "'}";
    }
}
