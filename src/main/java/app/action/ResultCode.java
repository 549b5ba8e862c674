package app.action;

/** An action result carrying an integer code. */
public final class ResultCode extends BaseResult {
    /**
     * Set once at construction, and any int is accepted without a range check.
     */
    public final int code;

    public ResultCode(int code) {
        this.code = code;
    }
}
