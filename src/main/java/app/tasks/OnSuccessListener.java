package app.tasks;

/**
 * The result arrives as Object, and implementations cast it to the type they expect.
 */
public interface OnSuccessListener {
    /**
     * 当 {@link Task} 成功完成时调用。
     *
     * @param result 返回的结果
     */
    void onSuccess(Object result);
}
