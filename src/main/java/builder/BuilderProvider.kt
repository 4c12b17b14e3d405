package builder

/**
 * 构建器提供者接口
 * @param Def 默认构建器类型
 * @param Custom 自定义构建器类型
 */
interface BuilderProvider<Def, Custom> {
    /**
     * 创建默认构建器
     */
    fun createDefault(): Def

    /**
     * 创建自定义构建器
     */
    fun createCustom(): Custom
}
