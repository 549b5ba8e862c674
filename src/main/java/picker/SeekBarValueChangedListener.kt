package picker

/** Set on a TimerSeekBar to hear of its value changing. */
interface SeekBarValueChangedListener
