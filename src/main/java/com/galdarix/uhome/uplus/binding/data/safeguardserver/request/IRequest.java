/*
 * Empty base class that request types such as BindRequest extend; it adds no fields or behaviour.
 */
package com.galdarix.uhome.uplus.binding.data.safeguardserver.request;

public class IRequest {
}
