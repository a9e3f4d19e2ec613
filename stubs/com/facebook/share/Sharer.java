package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's Sharer (the Facebook SDK is not served here).
 */
public interface Sharer {

    class Result {
        /**
         * The SDK's Result also has getPostId; this one does not.
         */
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
