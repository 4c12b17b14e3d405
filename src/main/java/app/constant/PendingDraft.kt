/*
 * Process-wide mutable title, note and address text, each empty until some caller assigns it.
 */
package app.constant

// 静态变量，保存待生成的标题和内容
object PendingDraft {

    var pendingTitle: String = ""

    var pendingNote: String = ""

    var pendingAddress: String = ""
}
