package com.chad.library.adapter.base.h

/**
 * Binds the type parameter of a_2 to com.chad.library.adapter.base.entity.node.BaseNode. All hooks are inherited
 * unchanged.
 */
abstract class b : a_2<com.chad.library.adapter.base.entity.node.BaseNode>()
