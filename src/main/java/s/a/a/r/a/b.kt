package s.a.a.r.a

/**
 * The app's targeting, set by the app: age in years (0 unknown) and gender (1 male, 2 female,
 * 0 unknown).
 */
object b {
    var age = 0
    var gender = 0

    fun a(): Int = age

    fun b(): Int = gender
}
