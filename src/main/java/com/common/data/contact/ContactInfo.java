package com.common.data.contact;

import android.graphics.Bitmap;
import android.net.Uri;

/** A contact picked into one edge slot (position); the numbers are kept '#'-joined in phoneList. */
public class ContactInfo {
    public String contactId;
    /**
     * The slot index into AppConfig.contactInfos, and the primary key in ContactStore.
     */
    public int position;
    public String name;
    public String email;
    public String selectedPhone;
    public String phone1;
    public String phone2;
    public String phone3;
    public String phone4;
    /**
     * Two numbers are kept as "111#222".
     */
    public String phoneList;
    public Bitmap photo;
    public Uri photoUri;
    public Uri iconUri;
}
