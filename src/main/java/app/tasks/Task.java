package app.tasks;

import java.util.concurrent.Executor;

/**
 * 代表异步任务的抽象结果。
 */
public abstract class Task {

    /**
     * 检查此任务是否已成功完成。
     *
     * @return 如果此任务已成功完成则为 {@code true}；否则为 {@code false}
     */
    public abstract boolean isComplete();

    /**
     * 返回此任务的结果.
     *
     */
    public abstract Object getResult();

    /**
     * 返回此任务失败的异常。
     */
    public abstract Exception getException();

    /**
     * 为任务添加成功回调
     *
     * @param executor 用于运行回调的执行器。
     * @param listener 回调。
     */
    public abstract TaskImpl addOnSuccessListener(
            Executor executor,
            OnSuccessListener listener
    );

    /**
     * 如果任务失败并出现错误，则为任务添加一个回调。
     *
     * @param executor 用于运行回调的执行器。
     * @param listener 回调。
     */
    public abstract TaskImpl addOnFailureListener(
            Executor executor,
            OnFailureListener listener
    );

    /**
     * 如果任务被取消，则为任务添加一个回调。
     *
     * @param executor 用于运行回调的执行器。
     * @param listener 回调。
     */
    public abstract TaskImpl addOnCanceledListener(
            Executor executor,
            OnCanceledListener listener
    );

    /**
     * 为任务添加一个完成回调。
     *
     * @param listener 回调。
     */
    public abstract TaskImpl addOnCompleteListener(OnCompleteListener listener);
}
