package app.constant

//任务执行结果
enum class TaskState {
    /**开始  */
    START,
    /**成功  */
    SUCCESS,
    /**失败  */
    FAILED
}
