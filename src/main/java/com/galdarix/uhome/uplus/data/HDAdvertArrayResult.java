package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

/**
 * The adverts of one advert id, in the order the app server lists them.
 */
public class HDAdvertArrayResult extends HDBaseResult {
	private ArrayList<AdvertDto> list;

	public ArrayList<AdvertDto> getList() {
		return list;
	}

	public void setList(ArrayList<AdvertDto> list) {
		this.list = list;
	}

	/**
	 * One advert image: its name, image address, link and whether opening the link needs a login
	 * ({@link com.galdarix.uhome.uplus.data.AdvertDto#NEED_LOGIN}).
	 */
	public static class AdvertDto extends com.galdarix.uhome.uplus.data.AdvertDto {
		private static final long serialVersionUID = 1L;

		public AdvertDto(String imageName, String imageUrl, String linkAddr, int checkLogin) {
			super(imageName, imageUrl, linkAddr, checkLogin);
		}

		public AdvertDto(String imageName, String imageUrl, String linkAddr, int checkLogin, int pauseTime, int source) {
			super(imageName, imageUrl, linkAddr, checkLogin, pauseTime, source);
		}
	}
}
