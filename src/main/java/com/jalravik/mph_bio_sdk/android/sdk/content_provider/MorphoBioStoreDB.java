/*
 * Stores and reads biometric users and templates through an Android ContentResolver, against a
 * users table and a templates table whose URIs come from BioStoreContract and the kept Context.
 * Writes flatten a template into ContentValues, and enum fields are stored by name. The template's
 * concrete kind is saved as "type" (face, finger, iris or unknown) and its format enum name as
 * "format". Reads reverse this in fillTemplate and fillUser: the class is chosen from "type"
 * before the other columns are set. Lookups turn any query or parsing exception into
 * NoSuchElementException, list methods return whatever rows were read, and removeUser deletes a
 * user's templates before the user row.
 */
package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.helper.IUser;
import com.jalravik.mph_bio_sdk.android.sdk.content_provider.helper.User;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.MorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.TemplateSource;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face.IMorphoFaceTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face.MorphoFaceTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face.MorphoFaceTemplateFormat;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.IMorphoFingerTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.MorphoFingerTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.MorphoFingerTemplateFormat;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.iris.IMorphoIrisTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.iris.MorphoIrisTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.iris.MorphoIrisTemplateFormat;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.BioStoreContract;
import com.jalravik.mph_bio_sdk.android.sdk.content_provider.BiometricType;

public class MorphoBioStoreDB implements IMorphoBioStoreDB {

    private static final String TAG = "MorphoBioStoreDB";

    /**
     * Created by the first getInstance call; every later call returns this same object and ignores
     * the Context it is given.
     */
    private static IMorphoBioStoreDB instance;
    /**
     * Used only to resolve the content URIs of the two tables on each call.
     */
    private final Context context;

    private MorphoBioStoreDB(Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is the one kept for the life of the instance.
     */
    public static IMorphoBioStoreDB getInstance(Context context){
        if (instance == null)
            instance = new MorphoBioStoreDB(context);

        return instance;
    }

    /**
     * Inserts one templates row and returns the provider's insert result. UUIDs are stored as
     * strings so fillTemplate can rebuild them with UUID.fromString. Location, modality and source
     * are stored as enum names so they can be read back with valueOf.
     */
    @Override
    public Uri addTemplate(ContentResolver contentResolver, IMorphoTemplate template) {

        ContentValues values = new ContentValues();
        values.put("uuid", template.getUuid().toString());
        values.put("uuid_user", template.getUuidUser().toString());
        values.put("biometric_location", template.getBiometricLocation().name());
        values.put("biometric_modality", template.getBiometricModality().name());
        values.put("template", template.getBuffer());
        values.put("source", template.getSource().name());

        // Type and format are derived from the template's interface. The checks run in the order
        // face, finger, iris, so an object that matches several is recorded as the first one; a
        // finger template, for example, stores type FINGER and its format's enum name.
        BiometricType type;
        Enum<?> pre;
        String format;

        if (template instanceof IMorphoFaceTemplate) {
            type = BiometricType.FACE;
            pre = ((IMorphoFaceTemplate) template).getFormat();
            format = pre.name();
        } else if (template instanceof IMorphoFingerTemplate) {
            type = BiometricType.FINGER;
            pre = ((IMorphoFingerTemplate) template).getFormat();
            format = pre.name();
        } else if (template instanceof IMorphoIrisTemplate) {
            type = BiometricType.IRIS;
            pre = ((IMorphoIrisTemplate) template).getFormat();
            format = pre.name();
        } else {
            // Any other template is stored as UNKNOWN with an empty format. fillTemplate then
            // rebuilds a plain MorphoTemplate and never parses that empty string.
            type = BiometricType.UNKNOWN;
            format = "";
        }


        values.put("type", type.name());
        values.put("format", format);

        return contentResolver.insert(BioStoreContract.TemplatesTable.getContentUri(context), values);
    }

    @Override
    public Uri addUser(ContentResolver contentResolver, IUser user) {
        ContentValues values = new ContentValues();
        values.put("uuid_user", user.getUuid().toString());
        values.put("name", user.getName());

        return contentResolver.insert(BioStoreContract.UsersTable.getContentUri(context), values);
    }

    /**
     * A null selection deletes every row of each table, templates before users, the same order
     * removeUser uses. The delete counts are not checked, so the result is true whenever both
     * calls return.
     */
    @Override
    public boolean clear(ContentResolver contentResolver) {
        contentResolver.delete(BioStoreContract.TemplatesTable.getContentUri(context), null, null);
        contentResolver.delete(BioStoreContract.UsersTable.getContentUri(context), null, null);

        return true;
    }

    /**
     * Looks up a template by its own uuid. If several rows match, the loop keeps the last one
     * read.
     */
    @Override
    public IMorphoTemplate getTemplate(ContentResolver contentResolver, UUID templateUUID) throws NoSuchElementException {
        IMorphoTemplate template = null;
        Cursor cursor = null;
        try {
            String id = "uuid = ?";
            String[] args = new String[] {templateUUID.toString()};

            cursor = contentResolver.query(BioStoreContract.TemplatesTable.getContentUri(context), null, id, args, null);
            // An exception from the query or from fillTemplate is caught below. If no row was
            // converted before it, template stays null and the method ends in
            // NoSuchElementException.
            while(cursor != null && cursor.moveToNext()){
                template = fillTemplate(cursor);
            }

        } catch (Exception e) {
            // query errors are treated as "not found" below
        } finally {
            // Runs on both the normal and the exception path, so the cursor is closed before the
            // result or the exception leaves the method.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (template == null) {
            throw new NoSuchElementException("Template not found for this id: " + templateUUID);
        }

        return template;
    }

    /**
     * Finds a user's template for one modality and location pair. All three values must match
     * exactly as stored, and with several matches the last row read is returned.
     */
    @Override
    public IMorphoTemplate getTemplate(ContentResolver contentResolver, UUID userUUID, BiometricModality biometricModality, BiometricLocation biometricLocation) throws NoSuchElementException {
        IMorphoTemplate template = null;
        Cursor cursor = null;
        try {
            String id = "biometric_modality = ? " +
                    "AND biometric_location = ? " +
                    "AND uuid_user = ?";
            String[] args = new String[] {biometricModality.name(),
                    biometricLocation.name(),
                    userUUID.toString()};

            cursor = contentResolver.query(BioStoreContract.TemplatesTable.getContentUri(context), null, id, args, null);
            while(cursor != null && cursor.moveToNext()){
                template = fillTemplate(cursor);
            }

        } catch (Exception e) {
            // query errors are treated as "not found" below
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (template == null) {
            throw new NoSuchElementException("Template not found for this user id: " + userUUID + " ,biometric modality: " + biometricModality + " ,biometric location: " + biometricLocation);
        }

        return template;

    }

    /**
     * Looks up a user by uuid_user. Several matching rows yield the last one, and no match or a
     * failed read throws NoSuchElementException.
     */
    @Override
    public IUser getUser(ContentResolver contentResolver, UUID id) throws NoSuchElementException {
        IUser user = null;
        Cursor cursor = null;
        try {
            String idUser = "uuid_user = ?";
            String[] args = new String[] {id.toString()};

            cursor = contentResolver.query(BioStoreContract.UsersTable.getContentUri(context), null, idUser, args, null);
            while(cursor != null && cursor.moveToNext()){
                user = fillUser(cursor);
            }

        } catch (Exception e) {
            // query errors are treated as "not found" below
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (user == null) {
            throw new NoSuchElementException("Template not found for this id: " + id);
        }

        return user;
    }

    /**
     * Returns every template of one user in cursor order. No match gives an empty list, and a
     * failure part-way returns the templates converted so far instead of throwing.
     */
    @Override
    public List<IMorphoTemplate> listTemplates(ContentResolver contentResolver, UUID id) {
        List<IMorphoTemplate> templates = new ArrayList<>();
        Cursor cursor = null;
        try {
            String idUser = "uuid_user = ?";
            String[] args = new String[] {id.toString()};
            cursor = contentResolver.query(BioStoreContract.TemplatesTable.getContentUri(context), null, idUser, args, null);
            while(cursor != null && cursor.moveToNext()){
                IMorphoTemplate template = fillTemplate(cursor);
                templates.add(template);
            }

        } catch (Exception e) {
            // return whatever was read before the error
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return templates;
    }

    /**
     * Same as the one-argument overload, with the rows further limited to one modality compared by
     * enum name.
     */
    @Override
    public List<IMorphoTemplate> listTemplates(ContentResolver contentResolver, UUID id, BiometricModality modality) {
        List<IMorphoTemplate> templates = new ArrayList<>();
        Cursor cursor = null;
        try {
            String biometricUser = "biometric_modality = ? " +
                    "AND uuid_user = ?";
            String[] args = new String[] {modality.name(), id.toString()};
            cursor = contentResolver.query(BioStoreContract.TemplatesTable.getContentUri(context), null, biometricUser, args, null);
            while(cursor != null && cursor.moveToNext()){
                IMorphoTemplate template = fillTemplate(cursor);
                templates.add(template);
            }

        } catch (Exception e) {
            // return whatever was read before the error
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return templates;
    }

    /**
     * With no selection, every user row is read. Users are listed whether or not they have
     * templates.
     */
    @Override
    public List<IUser> listUsers(ContentResolver contentResolver) {
        List<IUser> users = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = contentResolver.query(BioStoreContract.UsersTable.getContentUri(context), null, null, null, null);

            while(cursor != null && cursor.moveToNext()){
                IUser user = fillUser(cursor);
                users.add(user);
            }

        } catch (Exception e) {
            // return whatever was read before the error
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return users;
    }

    /**
     * Deletes by template uuid and uses the provider's row count to detect absence. Zero deleted
     * rows becomes NoSuchElementException.
     */
    @Override
    public void removeTemplate(ContentResolver contentResolver, UUID templateUUID) {
        String id = "uuid = ?";
        String[] args = new String[] {templateUUID.toString()};

        int nb_rows = contentResolver.delete(BioStoreContract.TemplatesTable.getContentUri(context), id, args);

        if (nb_rows == 0) {
            throw new NoSuchElementException("Template not found for this id: " + templateUUID);
        }
    }

    /**
     * Returns the number of template rows deleted. It is zero, not an exception, when the user has
     * none.
     */
    @Override
    public int removeTemplateByUserId(ContentResolver contentResolver, UUID id) {
        String idUser = "uuid_user = ?";
        String[] args = new String[] {id.toString()};

        return contentResolver.delete(BioStoreContract.TemplatesTable.getContentUri(context), idUser, args);
    }

    /**
     * Templates go first so none are left keyed to a removed user. When the user row does not
     * exist, any templates with that uuid_user are still deleted before the exception is thrown.
     */
    @Override
    public void removeUser(ContentResolver contentResolver, UUID id) {
        removeTemplateByUserId(contentResolver, id);

        String idUser = "uuid_user = ?";
        String[] args = new String[] {id.toString()};

        int nb_rows = contentResolver.delete(BioStoreContract.UsersTable.getContentUri(context), idUser, args);

        if (nb_rows == 0) {
            throw new NoSuchElementException("User not found for this id: " + id);
        }
    }

    /**
     * Only the buffer, format and source columns are rewritten. The uuid, uuid_user, location,
     * modality and type already stored are kept, and the provider's count of updated rows is
     * returned, which is zero for an unknown uuid.
     */
    @Override
    public int updateTemplate(ContentResolver contentResolver, IMorphoTemplate template) {
        String id = "uuid = ?";
        String[] args = new String[] {template.getUuid().toString()};

        ContentValues values = new ContentValues();
        values.put("template", template.getBuffer());

        Enum<?> pre;
        // Starts empty, so a template of none of the three kinds writes an empty format.
        String format = "";

        if (template instanceof IMorphoFaceTemplate) {
            pre = ((IMorphoFaceTemplate) template).getFormat();
            format = pre.name();
        } else if (template instanceof IMorphoFingerTemplate) {
            pre = ((IMorphoFingerTemplate) template).getFormat();
            format = pre.name();
        } else if (template instanceof IMorphoIrisTemplate) {
            pre = ((IMorphoIrisTemplate) template).getFormat();
            format = pre.name();
        }


        values.put("format", format);
        values.put("source", template.getSource().name());
        return contentResolver.update(BioStoreContract.TemplatesTable.getContentUri(context), values, id, args);
    }

    /**
     * The selection and the new uuid_user use the same uuid, so in effect only the name changes.
     * The result is the number of rows updated.
     */
    @Override
    public int updateUser(ContentResolver contentResolver, IUser user) {
        String id = "uuid_user = ?";
        String[] args = new String[] {user.getUuid().toString()};

        ContentValues values = new ContentValues();
        values.put("uuid_user", user.getUuid().toString());
        values.put("name", user.getName());

        return contentResolver.update(BioStoreContract.UsersTable.getContentUri(context), values, id, args);
    }

    /**
     * Converts the current cursor row into a template without moving the cursor. A plain
     * MorphoTemplate is the default when there is no "type" column. A column missing from the
     * cursor (index -1) is skipped and leaves the constructor's value, such as UNKNOWN location or
     * a null buffer.
     */
    private IMorphoTemplate fillTemplate(Cursor cursor) {
        IMorphoTemplate template;
        template = new MorphoTemplate(BiometricLocation.UNKNOWN, BiometricModality.UNKNOWN, null);
        int index_type = cursor.getColumnIndex("type");
        if (index_type >= 0) {
            String type_str = cursor.getString(index_type);
            // valueOf throws IllegalArgumentException for a name outside BiometricType and
            // NullPointerException for a null value. Every caller catches these, so a bad row ends
            // as not found or as a shorter list.
            BiometricType type = BiometricType.valueOf(type_str);
            switch (type) {
                case FACE:
                    template = new MorphoFaceTemplate(BiometricLocation.UNKNOWN, BiometricModality.UNKNOWN, null);
                    break;
                case FINGER:
                    template = new MorphoFingerTemplate(BiometricLocation.UNKNOWN, BiometricModality.UNKNOWN, null);
                    break;
                case IRIS:
                    template = new MorphoIrisTemplate(BiometricLocation.UNKNOWN, BiometricModality.UNKNOWN, null);
                    break;
                case UNKNOWN:
                    template = new MorphoTemplate(BiometricLocation.UNKNOWN, BiometricModality.UNKNOWN, null);
                    break;
                default:
                    template = new MorphoTemplate(BiometricLocation.UNKNOWN, BiometricModality.UNKNOWN, null);
                    break;
            }
        }

        // The same valueOf rule applies to location, modality and source: a stored name must match
        // an existing constant exactly, case included.
        int index_biometric_location = cursor.getColumnIndex("biometric_location");
        if (index_biometric_location >= 0) {
            String biometric_location_str = cursor.getString(index_biometric_location);
            BiometricLocation biometricLocation = BiometricLocation.valueOf(biometric_location_str);
            template.setBiometricLocation(biometricLocation);
        }

        int index_biometric_modality = cursor.getColumnIndex("biometric_modality");
        if (index_biometric_modality >= 0) {
            String biometric_modality_str = cursor.getString(index_biometric_modality);
            BiometricModality biometricModality = BiometricModality.valueOf(biometric_modality_str);
            template.setBiometricModality(biometricModality);
        }

        int index_source = cursor.getColumnIndex("source");
        if (index_source >= 0) {
            String source_str = cursor.getString(index_source);
            TemplateSource source = TemplateSource.valueOf(source_str);
            template.setSource(source);
        }

        // UUID.fromString throws on a malformed string, which the callers treat like any other
        // read failure.
        int index_uuid_user = cursor.getColumnIndex("uuid_user");
        if (index_uuid_user >= 0) {
            String uuid_user_str = cursor.getString(index_uuid_user);
            UUID uuid_user = UUID.fromString(uuid_user_str);
            template.setUuidUser(uuid_user);
        }

        int index_uuid = cursor.getColumnIndex("uuid");
        if (index_uuid >= 0) {
            String uuid_str = cursor.getString(index_uuid);
            UUID uuid = UUID.fromString(uuid_str);
            template.setUuid(uuid);
        }

        int index_template = cursor.getColumnIndex("template");
        if (index_template >= 0) {
            // The blob holds exactly the bytes addTemplate or updateTemplate stored from
            // getBuffer.
            byte[] buffer = cursor.getBlob(index_template);
            template.setBuffer(buffer);
        }

        // The format is parsed with the enum that matches the class chosen from "type". A finger
        // row saved with its finger format name therefore reads back as a finger template with
        // that format. For a plain MorphoTemplate none of the branches run, and the stored format
        // is ignored.
        int index_format = cursor.getColumnIndex("format");
        if (index_format >= 0) {
            String format_str = cursor.getString(index_format);
            if (template instanceof IMorphoFingerTemplate) {
                MorphoFingerTemplateFormat format = MorphoFingerTemplateFormat.valueOf(format_str);
                ((IMorphoFingerTemplate) template).setFormat(format);
            } else if (template instanceof IMorphoFaceTemplate) {
                MorphoFaceTemplateFormat format = MorphoFaceTemplateFormat.valueOf(format_str);
                ((IMorphoFaceTemplate) template).setFormat(format);
            } else if (template instanceof IMorphoIrisTemplate) {
                MorphoIrisTemplateFormat format = MorphoIrisTemplateFormat.valueOf(format_str);
                ((IMorphoIrisTemplate) template).setFormat(format);
            }
        }

        return template;
    }

    /**
     * Builds a User from the name and uuid_user columns of the current row. A missing column
     * leaves the User's default value, and a malformed uuid throws an exception that the callers
     * catch.
     */
    private IUser fillUser(Cursor cursor) {
        IUser user = new User();

        int index_name = cursor.getColumnIndex("name");
        if (index_name >= 0) {
            String name = cursor.getString(index_name);
            user.setName(name);
        }

        int index_idUser = cursor.getColumnIndex("uuid_user");
        if (index_idUser >= 0) {
            String idUser_str = cursor.getString(index_idUser);
            UUID id = UUID.fromString(idUser_str);
            user.setUuid(id);
        }

        return user;
    }

}
