package meldetro.seasondetails

/**
 * The middle childhood season details screen as its presenter sees it.
 */
interface SeasonDetailsContract
