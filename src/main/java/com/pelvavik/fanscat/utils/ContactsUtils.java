/*
 * Adds, lists and deletes phone contacts through the Android contacts content provider. Contacts
 * added here get "-粉丝" appended to their given name, and clearFanContacts later finds contacts by
 * that marker in the display name and removes each one through deleteContactByName. The bulk
 * import and clear loops send a progress message through DataManager every five items, starting
 * with a "0/total" message. loadPhoneContacts reads every phone row into ItemInfo entries,
 * stripping a leading country code and separators from the number.
 */
package com.pelvavik.fanscat.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.data.request.ItemInfo;
import com.pelvavik.fanscat.model.FanUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsUtils {
    /**
     * Creates an empty raw contact, then adds a name row and a mobile phone row that point to its
     * id. Any exception returns false, and rows inserted before the failure stay in place.
     */
    private static boolean insertContact(Context context, FanUser user) {
        try {
            Uri rawContactsUri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Inserting empty values creates the raw contact, and parseId reads the new id from
            // the end of the returned URI. A null URI makes parseId throw, which lands in the
            // catch and returns false.
            Uri newUri = resolver.insert(rawContactsUri, values);
            long rawContactId = ContentUris.parseId(newUri);
            Uri dataUri = Uri.parse("content://com.android.contacts/data");
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/name");
            // In a name row, data2 is the given name. The "-粉丝" suffix is the marker that
            // clearFanContacts searches for in display names.
            values.put("data2", user.name + "-粉丝");
            resolver.insert(dataUri, values);
            // Cleared so that no key from the name row is carried into the phone row.
            values.clear();
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            // In a phone row, data2 holds the phone type, and 2 is the platform's mobile type;
            // data1 holds the number itself.
            values.put("data2", "2");
            values.put("data1", user.phoneNumber);
            resolver.insert(dataUri, values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does the same two-row insert as insertContact, but takes the name and number directly
     * instead of from a FanUser.
     */
    public static boolean addContact(Context context, String name, String mobile) {
        try {
            Uri rawContactsUri = Uri.parse("content://com.android.contacts/raw_contacts");
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            Uri newUri = resolver.insert(rawContactsUri, values);
            long rawContactId = ContentUris.parseId(newUri);
            Uri dataUri = Uri.parse("content://com.android.contacts/data");
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/name");
            values.put("data2", name + "-粉丝");
            resolver.insert(dataUri, values);
            values.clear();
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data2", "2");
            values.put("data1", mobile);
            resolver.insert(dataUri, values);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inserts the users in list order. The result only means the loop finished, because
     * insertContact reports its own failures by returning false, and that value is ignored here.
     * For 12 users the messages are "0/12", "5/12" and "10/12".
     */
    public static boolean importContacts(Context context, List<FanUser> lstUsers) {
        boolean isSuccess = false;
        try {
            int total = lstUsers.size();
            int unit = 0;
            int count = 0;
            DataManager.getInstance().notifyEvent50("联系人导入中... 0/" + total);
            for (FanUser user : lstUsers) {
                insertContact(context, user);
                unit++;
                count++;
                // Progress is sent every 5 contacts; a last partial batch sends no final count.
                if (unit == 5) {
                    DataManager.getInstance().notifyEvent50("联系人导入中..." + count + "/" + total);
                    unit = 0;
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Finds raw contacts whose display_name equals name exactly. If any match, it deletes every
     * raw contact with that name, but deletes data rows only for the id of the first match. A null
     * cursor throws to the caller.
     */
    public static void deleteContactByName(Context context, String name) {
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = context.getContentResolver();
        Cursor contactCursor = resolver.query(uri, new String[]{"_id"}, "display_name=?", new String[]{name}, null);
        if (contactCursor.moveToFirst()) {
            int id = contactCursor.getInt(0);
            // The id is read before the raw contact is deleted, because the data-row delete needs
            // it afterwards.
            resolver.delete(uri, "display_name=?", new String[]{name});
            resolver.delete(Uri.parse("content://com.android.contacts/data"), "raw_contact_id=?", new String[]{id + ""});
        }
        contactCursor.close();
    }

    /**
     * Deletes contacts by each ItemInfo's title, using the same every-five progress messages as
     * importContacts. An exception stops the loop, returns false and leaves the remaining names in
     * place.
     */
    public static boolean clearContacts(Context context, ArrayList<ItemInfo> alFans) {
        boolean isSuccess = false;
        try {
            int total = alFans.size();
            int unit = 0;
            int count = 0;
            DataManager.getInstance().notifyEvent50("联系人清理中... 0/" + total);
            Iterator<ItemInfo> iterator = alFans.iterator();
            while (iterator.hasNext()) {
                deleteContactByName(context, iterator.next().title);
                unit++;
                count++;
                if (unit == 5) {
                    DataManager.getInstance().notifyEvent50("联系人清理中..." + count + "/" + total);
                    unit = 0;
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Collects the names first and deletes afterwards. Its progress goes out through notifyEvent51
     * rather than notifyEvent50.
     */
    public static boolean clearFanContacts(Context context, String nameSuffix) {
        boolean isSuccess = false;
        try {
        	Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            int idx_name = 0;
            // The column index is looked up only when there are rows. An empty cursor keeps index
            // 0, and its loop never runs.
            if (cursor.getCount() > 0) {
                idx_name = cursor.getColumnIndex("display_name");
            }
            int total = 0;
            ArrayList<String> alFans = new ArrayList();
            while (cursor.moveToNext()) {
                String name = cursor.getString(idx_name);
                // The match is a substring test, so "-粉丝" can appear anywhere in the name. A name
                // that appears twice is deleted twice, and the second lookup finds nothing.
                if (!TextUtils.isEmpty(name) && name.contains("-粉丝")) {
                    alFans.add(name);
                    total++;
                }
            }
            Log.e("appdebug", "粉丝联系人 = " + total);
            int unit = 0;
            int count = 0;
            DataManager.getInstance().notifyEvent51("联系人清理中... 0/" + total);
            // The names have already been copied out, so the cursor can be closed before any
            // deletion runs.
            cursor.moveToFirst();
            cursor.close();
            Iterator<String> iterator = alFans.iterator();
            while (iterator.hasNext()) {
                deleteContactByName(context, iterator.next());
                unit++;
                count++;
                if (unit == 5) {
                    DataManager.getInstance().notifyEvent51("联系人清理中..." + count + "/" + total);
                    unit = 0;
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Appends one entry per phone row to the caller's list, so a contact with several numbers
     * gives several entries. Rows whose number is empty after cleanup are skipped.
     */
    public static boolean loadPhoneContacts(Context context, ArrayList<ItemInfo> alContacts) {
        boolean isSuccess = false;
        Cursor cursor = null;
        try {
            Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String CONTACT_ID = "contact_id";
            String PHONES_NUMBER = "data1";
            String PHONES_DISPLAY_NAME = "display_name";
            String PHOTO_ID = "photo_id";
            String[] PHONES_PROJECTION = new String[]{CONTACT_ID, PHONES_NUMBER, PHONES_DISPLAY_NAME, PHOTO_ID};
            cursor = context.getContentResolver().query(CONTENT_URI, PHONES_PROJECTION, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String strPhoneNumber = cursor.getString(1);
                    String strDisplayName = cursor.getString(2);
                    // Example: "+86 138-0000-0000" loses "+86", then its dashes and spaces, and
                    // becomes "13800000000". "8613800000000" loses "86" and gives the same result.
                    // A null number throws here, so the method returns false and keeps the entries
                    // it has already added.
                    String number = strPhoneNumber.replaceAll("^(\\+86)", "");
                    number = number.replaceAll("^(86)", "");
                    number = number.replaceAll("-", "");
                    number = number.replaceAll(" ", "");
                    number = number.trim();
                    if (!TextUtils.isEmpty(number)) {
                        ItemInfo itemInfo = new ItemInfo();
                        itemInfo.title = strDisplayName;
                        itemInfo.value = number;
                        alContacts.add(itemInfo);
                    }
                }
            }
            cursor.close();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isSuccess;
    }
}
