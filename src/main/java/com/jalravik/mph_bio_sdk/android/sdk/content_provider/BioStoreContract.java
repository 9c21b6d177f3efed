/*
 * Resolves at run time the authority under which the app's own manifest declares BioStoreProvider,
 * and builds from it the base content URI plus the URIs and cursor MIME types of the users and
 * templates tables. Each value is computed on first request and kept in a static field, so the
 * Context passed to later calls is never consulted again. Every other value is built from
 * getAuthority, so all of them throw if the provider is not declared.
 */
package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.BioStoreProvider;

public final class BioStoreContract {
    private static Uri baseUri;
    private static String authority;

    /**
     * Scans the providers declared by the application's own package and takes the authority of the
     * first one whose class name equals BioStoreProvider's fully qualified name. A missing
     * package, an empty provider list or no match all end in the RuntimeException below. A failed
     * lookup leaves the cache null, so the next call scans again.
     */
    public static String getAuthority(Context context) {
        if (authority == null) {
            try {
                Context appContext = context.getApplicationContext();
                // GET_PROVIDERS is required here; without it the providers array of the returned
                // PackageInfo is left null.
                PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_PROVIDERS);
                ProviderInfo[] providers = pi.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (provider.name.equals(BioStoreProvider.class.getName())) {
                            authority = provider.authority;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            if (authority == null) {
                throw new RuntimeException("Provider not found");
            }
        }
        return authority;
    }

    static Uri getBaseUri(Context context) {
        if (baseUri == null) {
            String mAuthority = getAuthority(context);
            baseUri = Uri.parse("content://" + mAuthority);
        }
        return baseUri;
    }

    public static final class UsersTable implements BaseColumns {
        private static Uri contentUri;
        private static String dirType;
        private static String itemType;

        public static String getDirType(Context context) {
            if (dirType == null) {
                // CURSOR_DIR_BASE_TYPE is vnd.android.cursor.dir, so authority a.b yields
                // vnd.android.cursor.dir/vnd.a.b.users; the item type differs only in its cursor
                // item base.
                dirType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + getAuthority(context) + ".users";
            }
            return dirType;
        }

        public static String getItemType(Context context) {
            if (itemType == null) {
                itemType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + getAuthority(context) + ".users";
            }
            return itemType;
        }

        public static Uri getContentUri(Context context) {
            if (contentUri == null) {
                contentUri = Uri.withAppendedPath(getBaseUri(context), "users");
            }
            return contentUri;
        }
    }

    public static final class TemplatesTable implements BaseColumns {
        private static Uri contentUri;
        private static String dirType;
        private static String itemType;

        public static String getItemType(Context context) {
            if (itemType == null) {
                itemType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + getAuthority(context) + ".templates";
            }
            return itemType;
        }

        public static String getDirType(Context context) {
            if (dirType == null) {
                dirType = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + getAuthority(context) + ".templates";
            }
            return dirType;
        }

        public static Uri getContentUri(Context context) {
            if (contentUri == null) {
                contentUri = Uri.withAppendedPath(getBaseUri(context), "templates");
            }
            return contentUri;
        }
    }
}
