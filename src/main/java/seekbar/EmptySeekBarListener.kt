/*
 * Implements all three SeekBar callbacks as no-ops and is open, so subclasses override only the
 * ones they need.
 */
package seekbar

import android.widget.SeekBar

open class EmptySeekBarListener : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
