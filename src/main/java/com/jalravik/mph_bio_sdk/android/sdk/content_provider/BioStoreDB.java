package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.async.DataBaseAsyncCallbacks;
import com.jalravik.mph_bio_sdk.android.sdk.content_provider.helper.IUser;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.util.List;
import java.util.UUID;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.async.AsyncCallbackTask;

/**
 * This class is a helper to access the database. It provides asynchronous
 * functions to handle the template database.
 */
public class BioStoreDB {

    /**
     * Adds a template to the database. Tries to update existing template with
     * the same User , modality and location
     *
     * @param context
     *            the app context
     * @param template
     *            the template to add
     * @param callbacks
     *            receives the uuid of the added or updated template
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void addTemplate(final Context context, final IMorphoTemplate template,
                                   DataBaseAsyncCallbacks<UUID> callbacks) {

        // Arguments are checked on the calling thread, so a null throws here before any task
        // exists. Each task keeps the given context until it finishes, so an application context
        // avoids holding on to an activity.
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (template == null)
            throw new IllegalArgumentException("template may not be null");
        // Insert-or-update keyed on user UUID, modality and location. A second template for the
        // same three values replaces the stored one instead of adding another.
        AsyncCallbackTask<UUID> task = new AsyncCallbackTask<UUID>(callbacks) {
            @Override
            protected final UUID compute() throws Exception {
                try {
                    // getTemplate throws NoSuchElementException when nothing matches. That
                    // exception is what routes the flow to the insert in the catch block.
                    IMorphoTemplate templateExist = MorphoBioStoreDB
                            .getInstance(context).getTemplate(
                                    context.getContentResolver(),
                                    template.getUuidUser(),
                                    template.getBiometricModality(),
                                    template.getBiometricLocation());
                    // This changes the caller's template object. It takes the stored UUID, so the
                    // update and the returned UUID both refer to the existing template.
                    template.setUuid(templateExist.getUuid());
                    MorphoBioStoreDB.getInstance(context).updateTemplate(
                            context.getContentResolver(), template);
                } catch (Exception ex) {
                    // Reached on any exception in the try block, including a failed
                    // updateTemplate, so an update error also ends in an insert. An exception from
                    // addTemplate itself propagates out of compute().
                    MorphoBioStoreDB.getInstance(context).addTemplate(
                            context.getContentResolver(), template);
                }

                // Read after the store call, so this is the UUID the template holds once the
                // update or insert has completed.
                return template.getUuid();
            }
        };
        // From HONEYCOMB on, execute() runs tasks one at a time on a single background thread,
        // while the thread pool lets this task run alongside others. executeOnExecutor does not
        // exist before HONEYCOMB, hence this check and the TargetApi annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Adds an user to the database.
     *
     * @param context
     *            the app context
     * @param user
     *            the user to add
     * @param callbacks
     *            receives the uuid of the added user
     */
    public static void addUser(final Context context, final IUser user,
                               DataBaseAsyncCallbacks<UUID> callbacks) {

        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (user == null)
            throw new IllegalArgumentException("userUUID may not be null");
        AsyncCallbackTask<UUID> task = new AsyncCallbackTask<UUID>(callbacks) {
            @Override
            protected final UUID compute() throws Exception {
                MorphoBioStoreDB.getInstance(context).addUser(
                        context.getContentResolver(), user);
                return user.getUuid();
            }
        };
        // Plain execute(), so from HONEYCOMB on this waits in the serial queue. It can finish
        // before or after pooled tasks started earlier or later, such as addTemplate. A caller
        // that needs the user stored before its templates must wait for this callback.
        task.execute();
    }

    /**
     * Clears the database.
     *
     * @param context
     *            the app context
     * @param callbacks
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void clear(final Context context,
                             DataBaseAsyncCallbacks<Void> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        AsyncCallbackTask<Void> task = new AsyncCallbackTask<Void>(callbacks) {
            @Override
            protected final Void compute() throws Exception {
                // compute() returns null whenever clear returns, whatever its boolean result. Only
                // an exception changes what the callbacks see.
                MorphoBioStoreDB.getInstance(context).clear(
                        context.getContentResolver());
                return null;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Gets an existing template from the database.
     *
     * @param context
     *            the app context
     * @param templateId
     *            the uuid of the template to retrieve
     * @param callbacks
     *            receives the matching template
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void getTemplate(final Context context, final UUID templateId,
                                   DataBaseAsyncCallbacks<IMorphoTemplate> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (templateId == null)
            throw new IllegalArgumentException("templateId may not be null");
        AsyncCallbackTask<IMorphoTemplate> task = new AsyncCallbackTask<IMorphoTemplate>(
                callbacks) {
            @Override
            protected final IMorphoTemplate compute() throws Exception {
                // When no template has this UUID, the store throws NoSuchElementException out of
                // compute().
                return MorphoBioStoreDB.getInstance(context).getTemplate(
                        context.getContentResolver(), templateId);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Gets an existing user from the database.
     *
     * @param context
     *            the app context
     * @param uuid
     *            the uuid of the user to retrieve
     * @param callbacks
     *            receives the matching user
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void getUser(final Context context, final UUID uuid,
                               DataBaseAsyncCallbacks<IUser> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (uuid == null)
            throw new IllegalArgumentException("uuid may not be null");

        AsyncCallbackTask<IUser> task = new AsyncCallbackTask<IUser>(callbacks) {
            @Override
            protected final IUser compute() throws Exception {
                // As with getTemplate, a missing user surfaces as NoSuchElementException thrown
                // from compute().
                return MorphoBioStoreDB.getInstance(context).getUser(
                        context.getContentResolver(), uuid);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Gets all known templates from the database, for a given UUID.
     *
     * @param context
     *            the app context
     * @param userUUID
     *            the userUUID of the template
     * @param callbacks
     *            receives the matching templates
     */
    public static void listTemplates(final Context context, final UUID userUUID,
                                     DataBaseAsyncCallbacks<List<IMorphoTemplate>> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (userUUID == null)
            throw new IllegalArgumentException("userId may not be null");
        AsyncCallbackTask<List<IMorphoTemplate>> task = new AsyncCallbackTask<List<IMorphoTemplate>>(
                callbacks) {
            @Override
            protected final List<IMorphoTemplate> compute() throws Exception {
                return MorphoBioStoreDB.getInstance(context).listTemplates(
                        context.getContentResolver(), userUUID);
            }
        };
        // Runs through the serial execute(), unlike the modality overload, which uses the thread
        // pool. Results of the two overloads may therefore arrive in either order.
        task.execute();
    }

    /**
     * Gets all known templates from the database, for a given UUID and a given
     * BiometricModality.
     *
     * @param context
     *            the app context
     * @param userUUID
     *            the userUUID of the template
     * @param biometricModality
     *            the modality of the template
     * @param callbacks
     *            receives the matching templates
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void listTemplates(final Context context, final UUID userUUID,
                                     final BiometricModality biometricModality,
                                     DataBaseAsyncCallbacks<List<IMorphoTemplate>> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (userUUID == null)
            throw new IllegalArgumentException("userId may not be null");
        if (biometricModality == null)
            throw new IllegalArgumentException(
                    "biometricModality may not be null");
        AsyncCallbackTask<List<IMorphoTemplate>> task = new AsyncCallbackTask<List<IMorphoTemplate>>(
                callbacks) {
            @Override
            protected final List<IMorphoTemplate> compute() throws Exception {
                // Filters by user and modality only. Location plays no part here, so several
                // templates of one modality can come back.
                return MorphoBioStoreDB.getInstance(context).listTemplates(
                        context.getContentResolver(), userUUID,
                        biometricModality);
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }

    /**
     * Gets all known users from the database.
     *
     * @param context
     *            the app context
     * @param callbacks
     *            receives the users
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void listUsers(final Context context,
                                 DataBaseAsyncCallbacks<List<IUser>> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        AsyncCallbackTask<List<IUser>> task = new AsyncCallbackTask<List<IUser>>(
                callbacks) {
            @Override
            protected final List<IUser> compute() throws Exception {
                return MorphoBioStoreDB.getInstance(context).listUsers(
                        context.getContentResolver());
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Deletes a template from the database.
     *
     * @param context
     *            the app context
     * @param templateId
     *            the uuid of the template to delete
     * @param callbacks
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void removeTemplate(final Context context, final UUID templateId,
                                      DataBaseAsyncCallbacks<Void> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (templateId == null)
            throw new IllegalArgumentException("templateId may not be null");
        AsyncCallbackTask<Void> task = new AsyncCallbackTask<Void>(callbacks) {
            @Override
            protected final Void compute() throws Exception {
                MorphoBioStoreDB.getInstance(context).removeTemplate(
                        context.getContentResolver(), templateId);
                return null;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Deletes the templates of a user from the database.
     *
     * @param context
     *            the app context
     * @param userId
     *            the uuid of the user whose templates are deleted
     * @param callbacks
     *            receives the count of templates deleted
     */
    public static void removeTemplateByUserId(final Context context, final UUID userId,
                                              final DataBaseAsyncCallbacks<Integer> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (userId == null)
            throw new IllegalArgumentException("userId may not be null");
        AsyncCallbackTask<Integer> task = new AsyncCallbackTask<Integer>(
                callbacks) {
            @Override
            protected final Integer compute() throws Exception {
                // The count of deleted templates is passed to the callbacks as returned by the
                // store.
                return MorphoBioStoreDB.getInstance(context)
                        .removeTemplateByUserId(context.getContentResolver(),
                                userId);
            }
        };
        // Serial execute(), so this can run before a pooled addTemplate that was started earlier.
        task.execute();
    }

    /**
     * Deletes an user from the database.
     *
     * @param context
     *            the app context
     * @param uuid
     *            the uuid of the user to delete
     * @param callbacks
     */
    public static void removeUser(final Context context, final UUID uuid,
                                  DataBaseAsyncCallbacks<Void> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (uuid == null)
            throw new IllegalArgumentException("uuid may not be null");
        AsyncCallbackTask<Void> task = new AsyncCallbackTask<Void>(callbacks) {
            @Override
            protected final Void compute() throws Exception {
                MorphoBioStoreDB.getInstance(context).removeUser(
                        context.getContentResolver(), uuid);
                return null;
            }
        };
        // Serial execute(), ordered only against other execute() tasks from this class, not
        // against the pooled ones.
        task.execute();
    }

    /**
     * Updates a template into the database.
     *
     * @param context
     *            the app context
     * @param template
     *            the template to update
     * @param callbacks
     */
    public static void updateTemplate(final Context context, final IMorphoTemplate template,
                                      final DataBaseAsyncCallbacks<Void> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (template == null)
            throw new IllegalArgumentException("template may not be null");

        AsyncCallbackTask<Void> task = new AsyncCallbackTask<Void>(callbacks) {
            @Override
            protected final Void compute() throws Exception {
                // Unlike addTemplate there is no lookup and no fallback insert. An exception from
                // the store propagates out of compute().
                MorphoBioStoreDB.getInstance(context).updateTemplate(
                        context.getContentResolver(), template);
                return null;
            }
        };
        // Serial execute(), like addUser and removeUser.
        task.execute();
    }

    /**
     * Updates a User into the database.
     *
     * @param context
     *            the app context
     * @param user
     *            the user to update
     * @param callbacks
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void updateUser(final Context context, final IUser user,
                                  DataBaseAsyncCallbacks<Void> callbacks) {
        if (callbacks == null)
            throw new IllegalArgumentException("callbacks may not be null");
        if (user == null)
            throw new IllegalArgumentException("userUUID may not be null");
        AsyncCallbackTask<Void> task = new AsyncCallbackTask<Void>(callbacks) {
            @Override
            protected final Void compute() throws Exception {
                // Pooled like the other HONEYCOMB-annotated methods. It may overlap an addUser
                // still waiting in the serial queue.
                MorphoBioStoreDB.getInstance(context).updateUser(
                        context.getContentResolver(), user);
                return null;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
}
