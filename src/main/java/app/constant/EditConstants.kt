/*
 * Groups the editor's integer and string codes into nested holder classes, each exposing
 * compile-time constants through a companion object, so callers write forms such as
 * EditConstants.ItemType.itemOne. The classes hold no state and no methods; their values are only
 * compared by callers, so a value must stay unique within its group and must keep matching any
 * value stored earlier. Groups do not share one numbering: ItemType, SourceType and FilterType
 * start at 1, while LayerType, AlignType, ScaleType, OrientationType and PositionType start at 0.
 * A value has meaning only next to its own group.
 */
package app.constant

/**
 * 存放一些可枚举对象
 */
class EditConstants {
    /**
     * 左侧标题栏，模块列表
     *
     */
    class ItemType {
        /**
         * Module codes run from 1 to 6 with no 0.
         */
        companion object {
            /**
             * “文字”list
             */
            const val itemOne = 1

            /**
             * “涂鸦” list
             */
            const val itemTwo = 2

            /**
             * “贴纸”list
             */
            const val itemThree = 3

            /**
             * “背景” list
             */
            const val itemFour = 4

            /**
             * “头像” list
             */
            const val itemFive = 5

            /**
             * 家书头 list
             */
            const val itemSix = 6
        }
    }

    /**
     * 选中state 应用范围在选中上下左右初
     */
    class DirectionType {
        /**
         * Only three codes, 1 to 3, are defined here. No bottom direction code exists in this
         * group.
         */
        companion object {
            // 左
            const val directionLeft = 1

            // 中
            const val directionTop = 2

            // 右
            const val directionRight = 3
        }
    }

    /**
     * 用于区分编辑的对象是那一个分层
     */
    class LayerType {
        /**
         * Layer codes run from 0 to 5. Because 0 is a real layer (text), an Int left at its
         * default of 0 selects the text layer rather than meaning no layer.
         */
        companion object {
            // 文字
            const val layerZero = 0

            // 插入图片
            const val layerOne = 1

            // 文字-背景
            const val layerTwo = 2

            // 文字-字体
            const val layerThree = 3

            // 文字-图片
            const val layerFour = 4

            // 文字涂鸦
            const val layerFive = 5
        }
    }

    /**
     * 元素的具体内容区分
     */
    class ElementType2 {
        /**
         * Unlike the other groups these codes are strings, so a match depends on exact,
         * case-sensitive text. typeImage has the same text, "image", as
         * EditDefaults.defaultImageType and ResourceTypes.imageName.
         */
        companion object {
            // 图片标签
            const val typeImage = "image"

            // 贴纸
            const val typeTape = "tape"

            // 纯色标签
            const val typeLine = "line"

            // 纯色图片
            const val typeImageColor = "imageColor"

            // 涂鸦图片
            const val typeFluorescent = "fluorescent"

            // 笔刷
            const val typeStroke = "stroke"
        }
    }

    /**
     * 文字对齐方式
     */
    class AlignType {
        /**
         * 0 is left alignment, so an unset Int field of 0 reads as left-aligned.
         */
        companion object {
            // 左对齐
            const val alignZero = 0

            // 中对齐
            const val alignOne = 1

            // 右对齐
            const val alignTwo = 2
        }
    }

    /**
     * Scale modes use the same 0 to 2 range as AlignType, so a value taken from one group is not
     * rejected when it is used as the other.
     */
    class ScaleType {
        companion object {
            // 居中
            const val scaleZero = 0

            // 填充
            const val scaleOne = 1

            // 裁剪
            const val scaleTwo = 2
        }
    }

    /**
     * Element sources are numbered 1 to 5. Background (4) and avatar (5) share their numbers with
     * ItemType.itemFour and itemFive, but the two groups are separate.
     */
    class SourceType {
        companion object {
            // 图片贴纸
            const val sourceOne = 1

            // 照片贴纸
            const val sourceTwo = 2

            // 手绘
            const val sourceThree = 3

            // 背景
            const val sourceFour = 4

            // 头像
            const val sourceFive = 5
        }
    }

    /**
     * Filter codes run from 1 to 4, and 1 means the original image with no filter applied.
     */
    class FilterType {
        companion object {
            // 原图
            const val filterOne = 1

            // 钙片
            const val filterTwo = 2

            // 负片
            const val filterThree = 3

            // 灰度
            const val filterFour = 4
        }
    }

    /**
     * Layout direction codes: the evenly split mode, 1, sits between horizontal (0) and vertical
     * (2).
     */
    class OrientationType {
        companion object {
            //水平 布局
            const val orientationZero = 0

            // 平分
            const val orientationOne = 1

            //垂直 布局
            const val orientationTwo = 2
        }
    }

    /**
     * Four position codes, 0 to 3. Nothing in this code gives them a meaning beyond their number.
     */
    class PositionType {
        companion object {
            const val positionZero = 0
            const val positionOne = 1
            const val positionTwo = 2
            const val positionThree = 3
        }
    }

    /**
     * Each of these is a string key. A writer and a reader of a value must agree on the key's
     * text, not on the constant's name; for example, extraBookDetail is the text "SZ_BOOK_DETAIL".
     */
    class ExtraKeys {
        companion object {
            const val extraId = "id"
            const val extraJsonPath = "JSON_PATH"
            const val extraSourceType = "SOURCE_TYPE"
            const val extraDraftDir = "DRAFT_DIR"
            const val extraDirName = "DIR_NAME"
            const val extraEditType = "EDIT_TYPE"
            const val extraOldBean = "OLD_BEAN"
            const val extraTemporaryFlag = "TEMPORARY_FLAG"
            const val extraImageEdit = "IMAGE_EDIT"
            const val extraImageEditPath = "IMAGE_EDIT_PATH"

            // 矫正比, 原图,上边的图
            const val extraImageEditDownBitmap = "IMAGE_EDIT_DOWN_BITMAP"
            const val extraImageEditUpBitmap = "IMAGE_EDIT_UP_BITMAP"
            const val extraImageEditFrameLeft = "IMAGE_EDIT_FRAME_LEFT"
            const val extraImageEditFrameTop = "IMAGE_EDIT_FRAME_TOP"
            const val extraImageEditType = "IMAGE_EDIT_TYPE"
            const val extraAddressEditType = "ADDRESS_EDIT_TYPE"
            const val extraAddressEditBean = "ADDRESS_EDIT_BEAN"
            const val extraBookDetail = "SZ_BOOK_DETAIL"

            // 编辑笔记的内容
            const val extraNotesEdit = "NOTES_EDIT"

            // 编辑笔记的封面
            const val extraNotesEditImg = "NOTES_EDIT_IMG"

            // 笔记备忘录时间
            const val extraNotesCalendar = "NOTES_CALENDAR"
            const val extraDefaultLabelId = "DEFAULT_LABEL_ID"
            const val extraDefaultBookId = "DEFAULT_BOOK_ID"

            const val extraShowOverride = "SHOW_OVERRID"
        }
    }

    /**
     * Request codes 27 to 29 are listed out of numeric order. Each must stay distinct so that a
     * result can be matched to its own request.
     */
    class RequestCode {
        companion object {
            const val requestCodeA = 28
            const val requestCodeB = 27
            const val requestCodeC = 29
        }
    }
}
