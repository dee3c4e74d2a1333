// Stand-in for the Hippo support chat SDK's ChatByUniqueIdAttributes (no registry this project
// reaches serves the SDK): what identifies a support chat, made through its Builder.
package com.hippo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builder fills one instance and build returns it; setTags and setMessage replace the list with
 * copies of the given entries, leaving it empty on null.
 */
public class ChatByUniqueIdAttributes {

	private String transactionId;
	private String userUniqueKey;
	private String channelName;
	private final List<String> tags = new ArrayList<>();
	private final List<String> messages = new ArrayList<>();

	@Override
	public String toString() {
		return "chat " + transactionId + " of " + userUniqueKey + " on " + channelName + ", tags " + tags + ", messages " + messages;
	}

	public static class Builder {

		private final ChatByUniqueIdAttributes attributes = new ChatByUniqueIdAttributes();

		public Builder setTransactionId(String transactionId) {
			attributes.transactionId = transactionId;
			return this;
		}

		public Builder setUserUniqueKey(String userUniqueKey) {
			attributes.userUniqueKey = userUniqueKey;
			return this;
		}

		public Builder setChannelName(String channelName) {
			attributes.channelName = channelName;
			return this;
		}

		public Builder setTags(List<String> tags) {
			attributes.tags.clear();
			if (tags != null) {
				attributes.tags.addAll(tags);
			}
			return this;
		}

		public Builder setMessage(String[] messages) {
			attributes.messages.clear();
			if (messages != null) {
				attributes.messages.addAll(Arrays.asList(messages));
			}
			return this;
		}

		public ChatByUniqueIdAttributes build() {
			return attributes;
		}
	}
}
