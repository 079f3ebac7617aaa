package com.galdarix.uhome.uplus.thirdparty;

/**
 * The third-party data service's calls under the name the health device pages use: they are
 * those of com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol.
 */
public class ThirdServerProtocol extends com.galdarix.uhome.uplus.business.cloud.thirdparty.ThirdServerProtocol {
}
