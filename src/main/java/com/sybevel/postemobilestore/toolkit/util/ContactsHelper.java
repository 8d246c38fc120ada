package com.sybevel.postemobilestore.toolkit.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.sybevel.postemobilestore.toolkit.AppResources;

/**
 * Collection of utility methods for helping with Android contacts integration, like picking or
 * creating contacts.
 */
public class ContactsHelper {
    /**
     * Returns null when the URI yields no row or the contact has no raw contact.
     */
    private static String getRawContactId(Context context, Uri contactUri) {
        String rawID = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);

        //If the cursor returned is valid, resolve the contact id to its raw contact id
        if (cursor.moveToFirst()) {
            // The _ID of the first row is treated as a contact id.
            String contactID = cursor.getString(0);
            // A contact can aggregate several raw contacts. With no sort order, whichever row
            // comes first is used, and all reads and writes below go to that one.
            Cursor rawContactCursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                    ContactsContract.Data.CONTACT_ID + "=?",
                    new String[]{contactID},
                    null);

            if (rawContactCursor.moveToFirst())
                rawID = rawContactCursor.getString(0);

            rawContactCursor.close();
        }
        cursor.close();

        return rawID;
    }

    private static String[] loadContactName(Context context, String rawID) {
        // The order is display, given, family, middle name. Entries stay null when the raw contact
        // has no structured-name row.
        String[] rawVal = new String[4];
        String columnName1 = ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME;
        String columnName2 = ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME;
        String columnName3 = ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME;
        String columnName5 = ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME;
        ContentResolver cr = context.getContentResolver();
        // A null projection returns all columns, which the getColumnIndex calls below rely on.
        Cursor nameCur = cr.query(ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?",
                new String[]{rawID, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                null);

        if (nameCur.moveToFirst()) {
            rawVal[0] = nameCur.getString(nameCur.getColumnIndex(columnName1));
            rawVal[1] = nameCur.getString(nameCur.getColumnIndex(columnName2));
            rawVal[2] = nameCur.getString(nameCur.getColumnIndex(columnName3));
            rawVal[3] = nameCur.getString(nameCur.getColumnIndex(columnName5));
        }
        nameCur.close();

        return rawVal;
    }

    /**
     * Creates a Dialog which show existing Contacts from the phone.
     * NOTE: must implement {@link android.support.v4.app.Fragment#onActivityResult(int, int, Intent)}
     * and use {@link ContactsHelper#readContactNameAndNumber(Context, Uri)} to
     * retrieve the contact details.
     */
    public static void pickPhoneContact(Fragment f, int requestCode) {
        // The picker returns a phone data-row URI, whose rows carry the NUMBER column that
        // readContactNameAndNumber reads.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        f.startActivityForResult(contactPickerIntent, requestCode);
    }

    /**
     * Creates a Dialog which show existing contacts from the phone.
     * NOTE: must implement {@link Activity#onActivityResult(int, int, Intent)} and use
     * {@link ContactsHelper#readContactNameAndNumber(Context, Uri)} to retrieve the contact details.
     *
     * @param c calling context
     */
    public static void pickPhoneContact(Activity c, int requestCode) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        c.startActivityForResult(contactPickerIntent, requestCode);
    }

    /**
     * Creates a Dialog which show existing Contacts from the phone.
     * NOTE: must implement {@link android.support.v4.app.Fragment#onActivityResult(int, int, Intent)}
     * and use {@link ContactsHelper#readContactNameAndNumber(Context, Uri)} to
     * retrieve the contact details.
     */
    public static void pickContact(Fragment f, int requestCode) {
        // The picker returns a contact URI rather than a phone data row.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        f.startActivityForResult(contactPickerIntent, requestCode);
    }

    public static void pickContact(Activity c, int requestCode) {
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        c.startActivityForResult(contactPickerIntent, requestCode);
    }

    /**
     * NOTE: this method must be called after a Contact has been picked.
     *
     * @param context calling context
     * @param contactUri cursor data
     * @return array will always contain 2 elements. if at least on element is null then something
     * went wrong with reading the values.
     */
    public static String[] readContactNameAndNumber(Context context, Uri contactUri) {
        // Expects a phone data-row URI such as the one returned by pickPhoneContact.
        Cursor cursor = context.getContentResolver().query(contactUri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);

        // Both entries stay null, with no toast, when the URI yields no row.
        String[] data = new String[2];
        if (cursor.moveToFirst()) {
            // The indexes are swapped relative to the projection: data[0] holds the NUMBER and
            // data[1] the DISPLAY_NAME. The toast reflects only whether a number was read.
            data[0] = cursor.getString(1);
            data[1] = cursor.getString(0);

            if(data[0] == null)
                Toast.makeText(context, AppResources.StringRes.contactLoadedErr, Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, AppResources.StringRes.contactLoaded, Toast.LENGTH_LONG).show();
        }
        cursor.close();

        return data;
    }

    /**
     * Save a ZENNOVAN value on the device Contact with given {@code contactUri}.
     * The value is encrypted before it is stored.
     *
     * @param context calling context
     * @param contactUri Contact URI to be use as for referencing
     * @param encryptionKey key that will be used to encrypt all data stored
     * @param data1 data that will be encrypted and stored into DATA1
     */
    public static void saveZennovanValue1(Context context, Uri contactUri, String encryptionKey, String data1) {
        // Encryption runs before the lookup, so it happens even when no raw contact is found and
        // nothing is saved.
        String val1 = KeyStoreCipher.encrypt(data1, encryptionKey);
        String rawID = getRawContactId(context, contactUri);

        // When the raw contact is unknown, both the save and the toast are skipped without notice.
        if(rawID != null) {
            ContentValues contentValues = new ContentValues();
            // Only DATA1 is set, so DATA2 and DATA3 already stored in the same row are kept.
            contentValues.put(ContactsContract.Data.DATA1, val1);

            // Update-then-insert keeps one custom-MIME row per raw contact, shared by all three
            // save methods. StructuredName.MIMETYPE names the same mimetype column as
            // Data.MIMETYPE.
            int result = context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, contentValues,
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?",
                    new String[]{rawID, "vnd.android.cursor.item/zennovan"});

            if(result == 0) {
                // The insert reuses contentValues, so the encrypted DATA1 set above is written
                // together with the row keys.
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawID);
                contentValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/zennovan");

                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            }

            // The toast is shown without checking the insert result.
            Toast.makeText(context, AppResources.StringRes.contactSaved, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Load and decrypt ZENNOVAN Contact data from DATA1 column with given {@code contactUri} and {@code encryptionKey}.
     *
     * @param context calling context
     * @param contactUri contact URI to be use as references
     * @param encryptionKey key that will be used to decrypt all data stored
     *
     * @return an array of 2 values
     * [0] -> decrypted DATA1 column
     * [1] -> family name of the contact
     */
    public static String[] loadZennovanValue1(Context context, Uri contactUri, String encryptionKey) {
        //read CUSTOM text
        String[] values = new String[2];
        // Both entries stay null, with no toast, when the raw contact cannot be found.
        String rawID = getRawContactId(context, contactUri);

        if(rawID != null) {
            ContentResolver cr = context.getContentResolver();
            Cursor customCur = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA1},
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?",
                    new String[]{rawID, "vnd.android.cursor.item/zennovan"},
                    null);

            // A null here means either no custom row exists or DATA1 was never written for it.
            if (customCur.moveToFirst())
                values[0] = customCur.getString(0);
            customCur.close();

            // Index 2 is the family name. loadZennovanValue3 returns the display name instead.
            values[1] = loadContactName(context, rawID)[2];

            //custom text values[0] is encrypted
            if(values[0] == null)
                Toast.makeText(context, AppResources.StringRes.contactLoadedErr, Toast.LENGTH_LONG).show();
            else {
                values[0] = KeyStoreCipher.decrypt(values[0], encryptionKey);
                Toast.makeText(context, AppResources.StringRes.contactLoaded, Toast.LENGTH_LONG).show();
            }
        }

        return values;
    }

    /**
     * Save a ZENNOVAN value on the device Contact with given {@code contactUri}.
     * The value is encrypted before it is stored.
     *
     * @param context calling context
     * @param contactUri Contact URI to be use as for referencing
     * @param encryptionKey key that will be used to encrypt all data stored
     * @param data2 data that will be encrypted and stored into DATA2
     */
    public static void saveZennovanValue2(Context context, Uri contactUri, String encryptionKey, String data2) {
        // Same upsert as saveZennovanValue1, but it writes DATA2 only and leaves DATA1 and
        // DATA3 of the shared row untouched.
        String val2 = KeyStoreCipher.encrypt(data2, encryptionKey);
        String rawID = getRawContactId(context, contactUri);

        if(rawID != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.Data.DATA2, val2);

            int result = context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, contentValues,
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?",
                    new String[]{rawID, "vnd.android.cursor.item/zennovan"});

            if(result == 0) {
                // contentValues is reused, so a newly inserted row carries DATA2 alone.
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawID);
                contentValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/zennovan");

                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            }

            Toast.makeText(context, AppResources.StringRes.contactSaved, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Load and decrypt ZENNOVAN Contact data from DATA2 column with given {@code contactUri} and {@code encryptionKey}.
     *
     * @param context calling context
     * @param contactUri contact URI to be use as references
     * @param encryptionKey key that will be used to decrypt all data stored
     *
     * @return an array of 2 values
     * [0] -> decrypted DATA2 column
     * [1] -> family name of the contact
     */
    public static String[] loadZennovanValue2(Context context, Uri contactUri, String encryptionKey) {
        //read CUSTOM text
        String[] values = new String[2];
        String rawID = getRawContactId(context, contactUri);

        if(rawID != null) {
            ContentResolver cr = context.getContentResolver();
            Cursor customCur = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA2},
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?",
                    new String[]{rawID, "vnd.android.cursor.item/zennovan"},
                    null);

            if (customCur.moveToFirst())
                values[0] = customCur.getString(0);
            customCur.close();

            // Family name, as in loadZennovanValue1.
            values[1] = loadContactName(context, rawID)[2];

            //custom text values[0] is encrypted
            if(values[0] == null)
                Toast.makeText(context, AppResources.StringRes.contactLoadedErr, Toast.LENGTH_LONG).show();
            else {
                values[0] = KeyStoreCipher.decrypt(values[0], encryptionKey);
                Toast.makeText(context, AppResources.StringRes.contactLoaded, Toast.LENGTH_LONG).show();
            }
        }

        return values;
    }

    /**
     * Save a ZENNOVAN value on the device Contact with given {@code contactUri}.
     * The value is encrypted before it is stored.
     *
     * @param context calling context
     * @param contactUri Contact URI to be use as for referencing
     * @param encryptionKey key that will be used to encrypt all data stored
     * @param values data that will be encrypted and stored into DATA3
     */
    public static void saveZennovanValue3(Context context, Uri contactUri, String encryptionKey, String values) {
        // Writes DATA3 of the shared custom row. The parameter named values is a single string to
        // encrypt.
        String val1 = KeyStoreCipher.encrypt(values, encryptionKey);
        String rawID = getRawContactId(context, contactUri);

        if(rawID != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(ContactsContract.Data.DATA3, val1);

            int result = context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, contentValues,
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?",
                    new String[]{rawID, "vnd.android.cursor.item/zennovan"});

            if(result == 0) {
                contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawID);
                contentValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/zennovan");

                context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
            }

            Toast.makeText(context, AppResources.StringRes.contactSaved, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Load and decrypt ZENNOVAN Contact data from DATA3 column with given {@code contactUri} and {@code encryptionKey}.
     *
     * @param context calling context
     * @param contactUri contact URI to be use as references
     * @param encryptionKey key that will be used to decrypt all data stored
     *
     * @return an array of 2 values
     * [0] -> decrypted DATA3 column
     * [1] -> display name of the contact
     */
    public static String[] loadZennovanValue3(Context context, Uri contactUri, String encryptionKey) {
        //read CUSTOM text
        String[] values = new String[2];
        String id = getRawContactId(context, contactUri);
        if(id != null) {
            ContentResolver cr = context.getContentResolver();
            Cursor customCur = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data.DATA3},
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "=?",
                    new String[]{id, "vnd.android.cursor.item/zennovan"},
                    null);

            if (customCur.moveToFirst())
                values[0] = customCur.getString(0);
            customCur.close();

            //custom text values[0] is encrypted
            values[1] = loadContactName(context, id)[0];
            // values[1] above is index 0, the display name, unlike the family name returned by the
            // other two loaders.
            if(values[0] == null)
                Toast.makeText(context, AppResources.StringRes.contactLoadedErr, Toast.LENGTH_LONG).show();
            else {
                values[0] = KeyStoreCipher.decrypt(values[0], encryptionKey);
                Toast.makeText(context, AppResources.StringRes.contactLoaded, Toast.LENGTH_LONG).show();
            }
        }

        return values;
    }

    /**
     * Retrieve a contact's name parts and returns them as an array of string.
     *
     * @param context calling context
     * @param contactUri contact URI to be use as reference
     *
     * @return an array of 4 values
     * [0] -> DISPLAY_NAME
     * [1] -> GIVEN_NAME
     * [2] -> FAMILY_NAME
     * [3] -> MIDDLE_NAME
     */
    public static String[] loadContactData(Context context, Uri contactUri) {
        // The loaded toast is shown even when no name parts were found and all four entries are
        // null.
        String id = getRawContactId(context, contactUri);
        String[] contactData = loadContactName(context, id);
        Toast.makeText(context, AppResources.StringRes.contactLoaded, Toast.LENGTH_LONG).show();

        return contactData;
    }

    public static void createContact(Context c, String phone) {
        // ACTION_INSERT_OR_EDIT lets the user either add the number to an existing contact or
        // create a new one, with it prefilled as a mobile number.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);

        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

        c.startActivity(intent);
    }
}
