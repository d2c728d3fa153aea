package unnamed

/**
 * Keeps what a composition remembers between runs. Values live in groups keyed by call site: each
 * group holds its slots and its child groups in call order. A child group whose key differs from
 * the one stored at that position is started afresh, so its slots are empty again. A group started
 * at the top level begins a new pass: it takes the place of the previous top-level group.
 */
open class UiComposer {
	object Defaults {
		/** Slot value meaning that nothing has been remembered there yet. */
		@JvmField
		val EMPTY = Any()
	}

	/** Scope of a restartable group; updateBlock runs the group's function again. */
	class RestartScope {
		var updateBlock: ((UiComposer, Int) -> Unit)? = null
	}

	/** A value read with consume; the default is made on first use. */
	class Local(defaultFactory: () -> Any?) {
		val defaultValue: Any? by lazy(defaultFactory)
	}

	private class Group(val key: Int) {
		val slots = ArrayList<Any?>()
		val children = ArrayList<Group>()
		var scope: RestartScope? = null
	}

	private class Frame(val group: Group, val inserting: Boolean) {
		var slotIndex = 0
		var childIndex = 0
		var skipped = false
	}

	private val frames = ArrayList<Frame>().apply { add(Frame(Group(0), true)) }

	private val current: Frame
		get() = frames[frames.size - 1]

	private fun startGroup(key: Int) {
		val frame = current
		if (frames.size == 1) frame.childIndex = 0
		val children = frame.group.children
		val index = frame.childIndex++
		val existing = if (index < children.size) children[index] else null
		if (existing != null && existing.key == key) {
			frames.add(Frame(existing, false))
		} else {
			val group = Group(key)
			if (existing != null) children[index] = group else children.add(group)
			frames.add(Frame(group, true))
		}
	}

	private fun endGroup() {
		val frame = frames.removeAt(frames.size - 1)
		if (!frame.skipped) {
			// Slots and groups past the ones used this time belong to calls that no longer happen.
			val group = frame.group
			while (group.slots.size > frame.slotIndex) group.slots.removeAt(group.slots.size - 1)
			while (group.children.size > frame.childIndex) group.children.removeAt(group.children.size - 1)
		}
	}

	fun startRestartGroup(key: Int): UiComposer {
		startGroup(key)
		val group = current.group
		if (group.scope == null) group.scope = RestartScope()
		return this
	}

	fun endRestartGroup(): RestartScope? {
		val scope = current.group.scope
		endGroup()
		return scope
	}

	fun startReplaceableGroup(key: Int) = startGroup(key)

	fun endReplaceableGroup() = endGroup()

	/** Ends the current group; isNode tells a node group, which is ended the same way here. */
	fun end(isNode: Boolean) = endGroup()

	fun startDefaults() = startGroup(DEFAULTS_KEY)

	fun endDefaults() = endGroup()

	/** Leaves the rest of the current group as it was remembered. */
	fun skipToGroupEnd() {
		current.skipped = true
	}

	/** A group that was there before may be skipped; a new one must be composed. */
	fun isSkipping(): Boolean = !current.inserting

	fun isDefaultsInvalid(): Boolean = !isSkipping()

	/** Returns the next slot of the current group, or Defaults.EMPTY if it holds nothing yet. */
	fun nextSlot(): Any? {
		val frame = current
		val slots = frame.group.slots
		val index = frame.slotIndex++
		return if (index < slots.size) slots[index] else Defaults.EMPTY
	}

	/** Stores value in the slot last returned by nextSlot. */
	fun updateValue(value: Any?) {
		val frame = current
		val slots = frame.group.slots
		val index = frame.slotIndex - 1
		while (slots.size < index) slots.add(Defaults.EMPTY)
		if (index < slots.size) slots[index] = value else slots.add(value)
	}

	fun rememberedValue(): Any? = nextSlot()

	fun updateRememberedValue(value: Any?) = updateValue(value)

	/** Compares value with the one stored last time in the next slot, and stores it if it differs. */
	fun changed(value: Any?): Boolean {
		if (nextSlot() != value) {
			updateValue(value)
			return true
		}
		return false
	}

	fun changedFlag(value: Boolean): Boolean = changed(value)

	fun consume(local: Local): Any? = local.defaultValue

	private companion object {
		const val DEFAULTS_KEY = -127
	}
}
