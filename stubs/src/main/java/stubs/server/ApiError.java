/*
 * Part of the stand-in for the app's backend (see StubServer): a refusal, sent back as a non-zero
 * error_code with its message.
 */
package stubs.server;

final class ApiError extends RuntimeException {
    /** A required field is missing or empty. */
    static final int MISSING = 40001;
    /** A field has a value the server can't use. */
    static final int BAD_VALUE = 40002;
    /** The id names nothing. */
    static final int NOT_FOUND = 40004;
    /** The caller may not touch this record. */
    static final int FORBIDDEN = 40003;
    /** No user behind the token (not logged in, or the token is no longer valid). */
    static final int TOKEN = 41001;
    static final int NO_ACCOUNT = 41002;
    static final int WRONG_PASSWORD = 41003;
    static final int WRONG_CODE = 41004;
    static final int ACCOUNT_EXISTS = 41005;
    static final int DUPLICATE = 42001;
    /** A community post that is gone (CommentCommunityActivity, OneCommunityPostActivity). */
    static final int THREAD_GONE = 43016;
    /** A tryout application that can't be made (ProductTryoutListDetailActivity). */
    static final int TRYOUT = 44010;
    static final int ORDER = 46003;
    static final int SOLD_OUT = 46004;
    static final int NOT_STARTED = 46005;
    static final int NO_FUND = 46007;
    static final int IDENTITY = 46009;
    /** A topic with that title exists (CreateThemeTwo). */
    static final int TOPIC_EXISTS = 47001;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
