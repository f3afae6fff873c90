// Stand-in for Matisse's thumbnail loader type (com.zhihu.matisse): the project only hands one to the picker.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
