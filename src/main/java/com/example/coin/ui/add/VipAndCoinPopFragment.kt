/*
 * Declares an empty fragment that inherits all its behaviour from BaseJavisFragment.
 */
package com.example.coin.ui.add

import com.example.config.base.fragment.BaseJavisFragment

class VipAndCoinPopFragment : BaseJavisFragment()
