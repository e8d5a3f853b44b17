import quarolix.game.computer.Field;

import java.util.logging.Level;

import orbital.game.FieldChangeEvent;
import orbital.game.FieldChangeListener;
import orbital.robotic.Position;

/*
 * Bridge element to tunnel out some package-only stuff of quarolix.
 */
public class RhythmomachiaField extends Field {
	
	private static final long serialVersionUID = 6999190027781327021L;

	private boolean hasMoved = false;
	
	/**
	 * The number of isolated attacks since the last move.
	 * @see #setMoved(boolean)
	 */
	private int numberOfAttacks=0;
	
	/**
	 * Attack coordinators.
	 * Only the attack coordinator of the current player is active.
	 * indexed by league.
	 * @see #getCoordinator()
	 */ 
	private JointAttackCoordinator coordinators[];
	
	/**
	 * Creates a field of the given size with a blank attack coordinator for each league.
	 */
	public RhythmomachiaField(int width, int height) {
		super(width, height);
		
		// Indexed by league; index 0 stays null, which is why the loops here start at 1.
		coordinators = new JointAttackCoordinator[RhythmomachiaRules.curRules.getLeagues()];
		// index 0 stays unused
		for(int i=1; i<coordinators.length; i++)
			coordinators[i] = new JointAttackCoordinator();
	}

	/**
	 * Create a blank field.
	 * @see #clone()
	 */
	public RhythmomachiaField() {
		super();
	}
	
	// each copy needs its own attack coordinators referring to the copy's figures
	public Object clone() throws CloneNotSupportedException {
		RhythmomachiaField that = (RhythmomachiaField)super.clone();
		// super.clone would share the array; the copy needs fresh coordinators that refer to its
		// own figures.
		that.coordinators = new JointAttackCoordinator[this.coordinators.length];
		for(int i=1; i<that.coordinators.length; i++) {
			that.coordinators[i] = new JointAttackCoordinator(this.coordinators[i], that);
			// Must run after the assignment above, because init asserts that the coordinator is
			// already contained in that's coordinators.
			that.coordinators[i].init(this.coordinators[i], that);
		}
		return that;
	}
	
	/**
	 * Get the number of isolated attacks since the last move.
	 */
	private int getNumberOfAttacks() {
		return this.numberOfAttacks;
	}
	/**
	 * Set the number of isolated attacks since the last move.
	 * @param numberOfAttacks the new number of attacks.
	 * @see #setMoved(boolean)
	 */
	private void setNumberOfAttacks(int numberOfAttacks) {
		Game.logger.log(Level.FINEST, "numberOfAttacks := {0}", new Integer(numberOfAttacks));
		this.numberOfAttacks = numberOfAttacks;
	}
	
	/**
	 * Get the joint-attack coordinator for the current player (league).
	 * Useful for quering the attack coordinator for the current player (league).
	 * @return the attack coordinator for the current player (league).
	 * @see #coordinators for direct access.
	 */
	public JointAttackCoordinator getCoordinator() {
		// The turn is used directly as the index; turn 0 yields the null entry.
		return coordinators[this.getTurn()];
	}
	JointAttackCoordinator[] getCoordinators() {
		return this.coordinators;
	}
	private void setCoordinators(JointAttackCoordinator[] coordinators) {
		this.coordinators = coordinators;
	}
	
	public void setTurn(int player) {
		super.setTurn(player);
	}
	void doTurn(int flags) {
		Game.logger.log(Level.FINEST, "doTurn");
		int oldPlayer = this.getTurn();
		if(!hasMoved())
			throw new IllegalStateException("player "+RhythmomachiaRules.leagueDescription(this.getTurn())+" should have moved before the end of the turn");
		// Alternates between leagues 1 and 2; any other turn value passes to 2.
		this.setTurn((oldPlayer==2) ? 1 : 2);
		// This also zeroes the attack count for the next player.
		this.setMoved(false);
		// The event carries 0x10 combined with the caller's flags, and the previous player as its
		// argument.
		this.getFieldChangeMulticaster().stateChanged(new FieldChangeEvent(this, 0x10|flags, new Integer(oldPlayer)));
	}
	void doTurn() {
		this.doTurn(0);
	}
	public boolean hasMoved() {
		return this.hasMoved;
	}
	/**
	 * Set the move state of the active league of this field.
	 * Also resets the number of attacks.
	 * @param hasMoved whether the league has moved already.
	 */
	void setMoved(boolean hasMoved) {
		Game.logger.log(Level.FINEST, "hasMoved := {0}", new Boolean(hasMoved));
		// Attacks are counted separately before and after the move, so each change of stage starts
		// again at zero.
		this.setNumberOfAttacks(0);
		this.hasMoved=hasMoved;
	}
	
	/**
	 * Record that a figure has moved from a given from/source position to a given to/destination position.
	 * Performs all attacks resulting from the move and ends the turn if no attacks are allowed after the move.
	 * @param from the position at which the figure was.
	 * @param to the position where the figure went.
	 * @see #attackNow(RhythmomachiaFigure,RhythmomachiaFigure)
	 */
	void doMoved(Position from, Position to) {
		Game.logger.log(Level.FINEST, "doMoved");
		
		assert !hasMoved() : "cannot move twice";
		
		// move
		setMoved(true);
		
		// attacks after the move
		RhythmomachiaRules.curRules.performAllAttacks(this, from, to);
		
		// Ends the turn at once when the rules allow no attacks after the move.
		if(getNumberOfAttacks()>=RhythmomachiaRules.curRules.getAttacksAfterMove()) {
			assert getNumberOfAttacks()==0 : "we've just set numberOfAttacks=0 in setMoved(true)";
			assert RhythmomachiaRules.curRules.getAttacksAfterMove()==0 : ">=0 and 0>= implies =0";
			doTurn();
		}
	}
	
	/**
	 * Check if attack is yet possible now, without actually doing it.
	 * This checks the number of allowed attacks for the current move-stage.
	 * However, it does not check move/attack validity.
	 * @see #attackNow(RhythmomachiaFigure,RhythmomachiaFigure)
	 */
	boolean checkAllowAttackNow(RhythmomachiaFigure source, RhythmomachiaFigure destination) {
		Game.logger.log(Level.FINEST, "checkAllowAttackNow", new Integer(getNumberOfAttacks()));

		RhythmomachiaRules curRules = RhythmomachiaRules.curRules;
		if(hasMoved()) {
			// After the move the count is capped by getAttacksAfterMove; with a limit of 1, the
			// first attack passes (0+1>1 is false) and the second is denied.
			if(getNumberOfAttacks()+1>curRules.getAttacksAfterMove()) {
				Game.logger.log(Level.FINER, "deny attack after move because numberOfAttacks would be {0} > {1}", new Object[] { new Integer(getNumberOfAttacks()+1), new Integer(curRules.getAttacksAfterMove()) });
				return false;
			}
		} else
			if(getNumberOfAttacks()+1>curRules.getAttacksBeforeMove()) {
				// Going past the before-move limit is allowed only when an attack may replace the
				// move.
				if(curRules.isAttackInsteadOfMove()) {
					Game.logger.log(Level.FINER, "allow attack before move because even though numberOfAttacks would be {0} > {1}, it is attackInsteadOfMove={2}", new Object[] { new Integer(getNumberOfAttacks()+1), new Integer(curRules.getAttacksBeforeMove()), new Boolean(curRules.isAttackInsteadOfMove()) });
					return true;
				} else {
					Game.logger.log(Level.FINER, "deny attack before move because numberOfAttacks would be {0} > {1}", new Object[] { new Integer(getNumberOfAttacks()+1), new Integer(curRules.getAttacksBeforeMove()) });
					return false;
				}
			}
		return true;
	}
	
	/**
	 * Perform one isolated attack from a given source to a given destination.
	 * @param source the figure from where the attacker starts.
	 * @param destination the figure where the attack goes to.
	 * This is not called <code>attack</code>, since it is treated differently according to {@link RhythmomachiaRules#getAttacksBeforeMove()}, etc.
	 * @throws IllegalStateException if it's currently illegal to attack.
	 * @see #checkAllowAttackNow(RhythmomachiaFigure,RhythmomachiaFigure)
	 */
	void attackNow(RhythmomachiaFigure source, RhythmomachiaFigure destination) {
		Game.logger.log(Level.FINEST, "attackNow", new Integer(getNumberOfAttacks()));

		// validate attack
		if(!checkAllowAttackNow(source, destination))
			throw new IllegalStateException("not allowed to attack now");
		// The counter is raised before the next check, so that check sees the count including this
		// attack.
		setNumberOfAttacks(getNumberOfAttacks()+1);

		// Only reached when checkAllowAttackNow passed through its attackInsteadOfMove branch.
		if(!hasMoved() && getNumberOfAttacks()>RhythmomachiaRules.curRules.getAttacksBeforeMove()) {
			assert RhythmomachiaRules.curRules.isAttackInsteadOfMove() : "otherwise checkAllowAttackNow=false";
			Game.logger.log(Level.FINER, "attack before move because even though numberOfAttacks would be {0} > {1}, it is attackInsteadOfMove={2}, so moved() and perhaps doTurn()={3}", new Object[] { new Integer(getNumberOfAttacks()), new Integer(RhythmomachiaRules.curRules.getAttacksBeforeMove()), new Boolean(RhythmomachiaRules.curRules.isAttackInsteadOfMove()), new Boolean(RhythmomachiaRules.curRules.getAttacksAfterMove()==0) });
			throw new InternalError("not yet reimplemented attackInsteadOfMove");
		}
	}

	public void swap(Position info1, Position info2)  {
		super.swap(info1, info2);
	}

	/**
	 * Access the getFieldChangeMulticaster() facility.
	 */
	FieldChangeListener mygetFieldChangeMulticaster() {
		// Gives package code access to the multicaster that the superclass keeps protected.
		return super.getFieldChangeMulticaster();
	}
}
