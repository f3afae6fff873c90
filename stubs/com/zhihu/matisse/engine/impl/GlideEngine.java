// Stand-in for Matisse's Glide thumbnail loader (com.zhihu.matisse): the system picker used by this stand-in
// draws its own thumbnails, so nothing is loaded through it.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
