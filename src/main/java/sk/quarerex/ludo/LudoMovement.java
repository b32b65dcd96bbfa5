package sk.quarerex.ludo;

/**
 * One step of a turn: the action and the fields it goes from and to. Two movements are equal when
 * all three match, which is how a tapped move is found among the generated ones.
 */
public class LudoMovement {

	private Action action;
	private int from;
	private int to;

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LudoMovement)) {
			return false;
		}
		LudoMovement other = (LudoMovement) o;
		return action == other.action && from == other.from && to == other.to;
	}

	@Override
	public int hashCode() {
		// Mixes the same three fields equals compares, so equal movements hash alike; a null
		// action counts as 0. For example, from 3 to 5 adds 3*31+5 = 98.
		return (action == null ? 0 : action.hashCode()) * 31 * 31 + from * 31 + to;
	}
}
