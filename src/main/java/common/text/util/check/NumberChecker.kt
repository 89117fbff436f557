package common.text.util.check

object NumberChecker {
    /**
     * Allows a leading minus. Rejects ".5", "1.", "+1" and exponents.
     */
    private val NUMBER = Regex("-?\\d+(\\.\\d+)?")

    /**
     * Whether the text is a plain decimal number, such as "170" or "65.5".
     */
    fun isNumber(text: String) = NUMBER.matches(text)
}
