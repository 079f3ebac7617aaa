/*
 * Blocks the selection menu in two ways: long presses no longer start a selection, and any
 * selection action mode that does start is refused.
 */
package com.galdarix.uhome.uplus.binding.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit field without the copy/paste menu: the text selection menu is never shown.
 */
class NoMenuEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        isLongClickable = false
        setTextIsSelectable(false)
        customSelectionActionModeCallback = object : ActionMode.Callback {
            // Returning false from onCreateActionMode stops the action mode from starting, so no
            // copy, cut or paste items appear.
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
    }
}
