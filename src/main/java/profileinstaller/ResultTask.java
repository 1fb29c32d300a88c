package profileinstaller;

/**
 * A posted result. Kind 2 delivers code and data to the callback of the ProfileLoader target.
 */
public final class ResultTask implements Runnable {
    public final int code;
    public final int kind;
    public final Object target;
    public final Object data;

    public ResultTask(int code, int kind, Object target, Object data) {
        this.code = code;
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() {
        // Kinds other than 2 do nothing when run. Kind 2 needs target to be a ProfileLoader, or
        // the cast throws.
        switch (kind) {
            case 2:
                ((ProfileLoader) target).callback.onResult(code, data);
                break;
            default:
                break;
        }
    }
}
