package a5

/**
 * The page containers' custom UI: [ServiceFactory][app.support.ServiceFactory] builds one of
 * [kind] 0, the default look, with nothing added to the containers.
 */
class b_2(val kind: Int)
