/*
 * Update-address result that reuses AddAddressResponse's success flag and error codes unchanged.
 */
package com.galdarix.uhome.uplus.user.data.net;

public class UpdateAddressResponse extends AddAddressResponse {
}
