/*
 * Gets an upload address for a user's file, then uploads a local file to that address.
 */
package com.galdarix.uhome.uplus.circle.domain;

import io.reactivex.Observable;

public interface ResourceServerSource {

    Observable<String> applyResourceUploadUrl(String userId, String type, String suffix);

    Observable<com.galdarix.uhome.uplus.base.Void> uploadFile(String localUri, String uploadUrl);
}
