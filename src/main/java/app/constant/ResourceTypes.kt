/*
 * Folder and category names for resources, kept as plain strings in a companion object. Callers
 * use these strings as text, so each value must keep both its exact spelling and its uniqueness
 * within this group.
 */
package app.constant

/**
 * 资源类型
 */
class ResourceTypes {
    companion object {
        /**  文件名  */
        const val androidName = "android"
        /**  笔记备忘录文件夹  */
        const val androidNoteName = "android_note"
        /**  背景  */
        const val backgroundName = "background"
        /**  贴纸  */
        const val pasterName = "paster"
        /**  照片资源  */
        const val photoResourcesName = "photo_resources"
        /**  笔刷  */
        const val brushName = "brush"
        /**  字体  */
        const val fontName = "font"
        /**  头像框  */
        const val avatarName = "avatar"
        /**  封面  */
        const val coverName = "cover"
        /**  模板  */
        const val templateName = "template"
        /** 暂存  */
        const val tempName = "temp"
        /**
         * imageName has the same text as ElementType2.typeImage, so the string alone cannot tell
         * which group a value came from.
         */
        const val imageName = "image"
        const val apkName = "apk"
    }
}
