package meldetro.seasonselection

/**
 * Listener of a season cell of the early childhood season selection. SeasonCellClickListener
 * reaches the cell's holder through the callbacks that implement this.
 */
interface SeasonCellListener
