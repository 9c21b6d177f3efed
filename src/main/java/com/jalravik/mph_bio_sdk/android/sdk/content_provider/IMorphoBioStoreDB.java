package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.helper.IUser;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

/**
 * This interface exposes method access of a database.
 * 
 * This local storage will be used for :
 * <ul>
 * <li>saving/loading user information
 * <li>saving/loading template
 * </ul>
 */
public interface IMorphoBioStoreDB {
	
    
	/**
	 * Adds an user to the database. The method throws an exception if the
	 * operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @param user
	 *            the user to add
	 * @return The URI of the added user
	 */
	Uri addUser(ContentResolver contentResolver, IUser user);

	/**
	 * Adds a template to the database. The method throws an exception if the
	 * operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @param template
	 *            the template to add
	 * @return The URI of the added template.
	 */
	Uri addTemplate(ContentResolver contentResolver, IMorphoTemplate template) throws IllegalArgumentException;

	/**
	 * Deletes a template from the database. The method throws an exception if
	 * the operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @param templateUUID
	 *            the uuid of the template to delete
	 * @throws NoSuchElementException
	 *             if there is no template matching the specified UUID. 
	 */
	void removeTemplate(ContentResolver contentResolver, UUID templateUUID) throws NoSuchElementException;

	/**
	 * Deletes an user from the database. The method throws an exception if the
	 * operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.        
	 * @param userUUID
	 *            The uuid of the user to delete
	 */
	void removeUser(ContentResolver contentResolver, UUID userUUID);

	/**
	 * Delete the templates for a specified user from the database. The method
	 * throws an exception if the operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @param userUUID
	 *            the uuid of the user
	 * 
	 * @return the count of removed template
	 */
	int removeTemplateByUserId(ContentResolver contentResolver, UUID userUUID);

	/**
	 * Updates a template in the database. The method throws an exception if the
	 * operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @param template
	 *            the template to update
	 * @return the row id updated
	 */
	int updateTemplate(ContentResolver contentResolver, IMorphoTemplate template) throws IllegalArgumentException;

	/**
	 * Updates an user in the database. The method throws an exception if the
	 * operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @param user
	 *            the user to update
	 * @return the row id updated
	 */
	int updateUser(ContentResolver contentResolver, IUser user);

	/**
	 * Deletes all the templates from the database. The method throws an
	 * exception if the operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @return true in case of success, otherwise false.
	 */
	boolean clear(ContentResolver contentResolver);

	/**
	 * Retrieves an template from the database. The method throws an exception
	 * if the operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @param templateUUID
	 *            the uuid of the template to retrieve
	 * @return the template
	 * @throws NoSuchElementException
	 *             if no template matching the specified UUID has been found
	 */
	IMorphoTemplate getTemplate(ContentResolver contentResolver, UUID templateUUID) throws NoSuchElementException; 

	/**
	 * Retrieves an template from the database. The method throws an exception
	 * if the operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.
	 * @param userUUID
	 *            the uuid of the user owning the template
	 * @param modality
	 *            the biometric modality
	 * @param location
	 *            the {@link BiometricLocation}
	 * @return the template
	 * @throws NoSuchElementException
	 *             if no matching template has been found
	 */
	IMorphoTemplate getTemplate(ContentResolver contentResolver, UUID userUUID,
			BiometricModality modality, BiometricLocation location) throws NoSuchElementException;

	/**
	 * Retrieves an user from the database. The method throws an exception if
	 * the operation fail.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.    
	 * @param userUUID
	 *            the uuid of the user to retrieve
	 * @return the user
	 * @throws NoSuchElementException
	 *             if no user exists matching the specified UUID has been found
	 */
	IUser getUser(ContentResolver contentResolver, UUID userUUID) throws NoSuchElementException;

	/**
	 * Returns the list of user stored by this store.
	 * 
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.     
	 * @return a list of users.
	 */
	List<IUser> listUsers(ContentResolver contentResolver);

	/**
	 * Returns the list of template stored by this store that are associated with a specified user.
	 * 
	 * @param userUUID
	 *            the uuid of the user.
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.  
	 * @return a list of template.
	 */
	List<IMorphoTemplate> listTemplates(ContentResolver contentResolver, UUID userUUID) throws IllegalArgumentException;

	/**
	 * Returns the list of template stored by this store that are associated
	 * with a specified user and match a specified BiometricModality.
	 * 
	 * @param userUUID
	 *            the user id.
	 * @param modality
	 *            the {@link BiometricModality} preferred for search.
	 * @param contentResolver
	 *            Resolver used to manage data in a content provider {@link ContentResolver}.             
	 * @return a list of template.
	 */
	List<IMorphoTemplate> listTemplates(ContentResolver contentResolver, UUID userUUID, BiometricModality modality) throws IllegalArgumentException;


}
