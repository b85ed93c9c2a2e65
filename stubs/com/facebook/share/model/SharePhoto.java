// Stand-in for the Facebook SDK, served only as an AAR that Maven cannot put on a class path.
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {
	public final String caption;
	public final Uri imageUrl;

	private SharePhoto(Builder builder) {
		caption = builder.caption;
		imageUrl = builder.imageUrl;
	}

	public static class Builder {
		private String caption;
		private Uri imageUrl;

		public Builder setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(this);
		}
	}
}
