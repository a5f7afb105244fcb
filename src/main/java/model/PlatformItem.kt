package model

/** One share target, shown and told apart by its icon. */
data class PlatformItem(val icon: Int)
