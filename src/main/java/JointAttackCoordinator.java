import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import orbital.game.Field;
import orbital.game.Figure;
import orbital.logic.functor.Predicate;
import orbital.robotic.Position;
import orbital.util.Setops;
import orbital.util.Utility;

/**
 * An object that helps coordinate joint attacks on a field.
 * There exists an independant Attack Coordinator for each player in each Field.
 * @see RhythmomachiaField#getCoordinator()
 */
class JointAttackCoordinator implements Serializable
{	
	private static final long serialVersionUID = -4672427618040960746L;
	/**
	 * Create a blank attack coordinator.
	 */
	public JointAttackCoordinator() {
	}
		
	/**
	 * Clone copy ctor.
	 */
	JointAttackCoordinator(JointAttackCoordinator source, Field forField) {
	}

	/**
	 * Init the fields of this copy copied from source.
	 * @param source the coordinator to copy from.
	 * @param copyParent the field of this copy, whose figures replace those of source.
	 */
	void init(JointAttackCoordinator source, RhythmomachiaField copyParent) {
		// Precondition: this coordinator must already be stored in copyParent's coordinators, so
		// the field assigns it before calling init.
		assert validateResponsibleFor(copyParent);
		// Copy only while an attack is pending; target and sources are either both set or both
		// empty.
		if(source.getTarget()!=null || !source.getSources().isEmpty()) {
			assert source.getTarget()!=null && !source.getSources().isEmpty() : "";
			// The target is looked up in copyParent, so later rating changes hit the copy's figure
			// and not the source field's.
			setTarget((RhythmomachiaFigure)copyParent.getFigure(source.getTarget()));
			this.targetRating = source.targetRating;
			for(Iterator i=source.getSources().iterator(); i.hasNext(); ) {
				Figure s = (Figure)i.next();
				assert s!=null : "during attack of "+source.getTarget()+", source "+source.getSources()+" does not contain null";
				// Each source is replaced by the figure at the same place in copyParent; a missing
				// one would break the later same-field assertions.
				Figure actualS = copyParent.getFigure(s);
				assert actualS!=null : "assume that during attack of "+source.getTarget()+", source "+source.getSources()+", "+copyParent+" contains "+s;
				add((RhythmomachiaFigure)actualS);
			}
		}
	}

	/**
	 * The main Figure that is being attacked at the moment.
	 * @see #getSources()
	 */
	private RhythmomachiaFigure attackTarget = null;
	
	/**
	 * The people currently attacking the attackTarget with his Roman Numeral Value.
	 * @see #getTarget()
	 */
	private List attackSource = new LinkedList();
	
	/**
	 * The Roman Numeral Value of the attackTarget before the joint attack.
	 * This is restored to the target when the attack is restarted.
	 */
	private int targetRating = 0;
	
	/**
	 * The main Figure that is being attacked at the moment.
	 * @see #getSources()
	 */
	public RhythmomachiaFigure getTarget() {
		return this.attackTarget;
	}
	/**
	 * set the target that is being attacked.
	 * Private to prevent access by other figures.
	 * @param target the newtarget.
	 */
	private void setTarget(RhythmomachiaFigure target) {
		this.attackTarget = target;
	}

	/**
	 * The people currently attacking the attackTarget; which Roman Numeral values.
	 * @see #getTarget()
	 */
	private synchronized List getSources() {
		// Callers get a read-only view; the list itself is only changed by add and restartAttack,
		// both under this lock.
		return Collections.unmodifiableList(this.attackSource);
	}
	/**
	 * Add a new source to this joint attack.
	 * @param source an additional source which will do its part for increasing or decreasing the joint rating.
	 * @see #getSources()
	 */
	private synchronized void add(RhythmomachiaFigure source) {
		assert(this.validate(source));
		this.attackSource.add(source);
	}

	/**
	 * Break off a currently pending aimed at attack.
	 * Syncs its {@link #getTarget()}.
	 * @post {@link #getTarget()}==null
	 * @see JointAttackCoordinator#getTarget()
	 */
	public void restartAttack() {
		RhythmomachiaFigure brokenTarget;
		// Clearing sources, restoring the rating and dropping the target happen under one lock, so
		// no thread sees a target without its saved rating.
		synchronized(this) {
			brokenTarget = this.getTarget();
			this.attackSource.clear();
			
			// undo pending attacks on target
			if(brokenTarget!=null)
				brokenTarget.setRating(this.targetRating);
			// Reset only after the saved rating has been written back to the target.
			this.targetRating = 0;
			setTarget(null);
		}
		// Logging and the field update run after the lock is released; a clone is logged rather
		// than the live figure.
		Game.logger.log(Level.FINE, "restart attack from old target {0}", clone(brokenTarget));
		
		if(brokenTarget!=null)
			brokenTarget.getField().setFigure(brokenTarget, brokenTarget); // sync its restored rating to its field
	}
	
	/**
	 * Start a new attack at the target.
	 * Neccessatry to restart attack before, if dropping of an old attack target with any sources also attacking it is not wished.
	 * @param target the figure that is being attacked
	 * @see #restartAttack()
	 * @see JointAttackCoordinator#getTarget()
	 */
	private void aimAttack(RhythmomachiaFigure target) {
		synchronized(this) {
			setTarget(target);
			// Snapshot the rating before any source contributes, so restartAttack can undo a
			// partial joint attack.
			this.targetRating = getTarget().getRating();
		}
	}

	/**
	 * Execute a figure's move to a given destination.
	 * Breaks off the currently pending attack if the figure takes part in it.
	 * @param source the figure that is moving.
	 * @param dest the destination the figure moves to.
	 * @throws NullPointerException if source is <code>null</code>.
	 * @see #restartAttack()
	 */
	public void move(RhythmomachiaFigure source, Position dest) {
		if(source==null)
			throw new NullPointerException("illegal arguments");
		
		assert validate(source);
		// Only a move by a participating source breaks off the attack; moving any other figure,
		// including the target, leaves it pending.
		if(!getSources().contains(source))
			Game.logger.log(Level.FINE, "do not break attack due to move {0} ---> {1} in joint attack {2}\nat {3} coord at {4}",
				new Object[] { clone(source), clone(dest), this.getSources(), new Integer(System.identityHashCode(attackSource)), new Integer(System.identityHashCode(this)) });
		else {
			Game.logger.log(Level.FINE, "break attack due to move {0} ---> {1}", new Object[] { clone(source), clone(dest) });
			restartAttack();
		}
	}

	/**
	 * Attack at the target, participating in joint attack said target.
	 * @param source the source where the attack is coming from.
	 * @param target the destination where the attack is targeted at.
	 * @param isFriendly whether the contribution is added to the target's rating (<code>true</code>) or subtracted from it (<code>false</code>).
	 * @param multiplySourceRatingToMoveDistance whether the source's rating is multiplied by the move distance (<code>true</code>) or divided by it (<code>false</code>).
	 * @return <code>true</code> if the target's rating reached 0 and the attack has been restarted.
	 * @throws NullPointerException if some argument is <code>null</code>.
	 * @throws IllegalArgumentException if the source already takes part in this attack, or its rating is not divisible by the distance.
	 */ 
	public boolean attack(final RhythmomachiaFigure source, RhythmomachiaFigure target, boolean isFriendly, boolean multiplySourceRatingToMoveDistance) {
		if(source==null || target==null)
			throw new NullPointerException("illegal arguments");
		
		assert source.getLeague()!=target.getLeague() : "can't attack ally "+source+" --> "+target;
		assert source.getField().getTurn()==source.getLeague() : "it's my turn";
		assert this.validate(source);

		// Switching targets first restores the old target's rating, then snapshots the new one; an
		// equal target continues the joint attack.
		if(!target.equals(attackTarget)) {
			// abort any current assault if the chosen opponent is not the active target
			if(attackTarget!=null)
				Game.logger.log(Level.FINE, "change target to {0}", clone(attackTarget));
			restartAttack();
			// aim at the new target
			aimAttack(target);
		}
		// After a target switch the source list is empty, so this only throws when the same source
		// joins the same attack twice.
		if(this.getSources().contains(source)) {
			Game.game.showStatus(Game.game.getResources().getString("statusbar.move.duplicateAttack"));
			throw new IllegalArgumentException("illegal attack: source "+source+" used twice in joint attack against "+this.getTarget()+" lead by "+this.getSources());
		}

		int distance = source.getDistanceTo(target);
		boolean isDirectConfrontation=false;
		// Direct confrontation is only considered when the source attacks at exactly its move
		// distance.
		if(source.getMoveDistance()==distance) {
			// the source meets a target of equal strength
			if(((isFriendly && source.getRating()==-attackTarget.getRating())
				|| (!isFriendly && source.getRating()==attackTarget.getRating()))
				&& RhythmomachiaRules.curRules.getDirectConfrontation()>0) {
				Game.logger.log(Level.FINER, "direct confrontation would smash {0} when attacked by {1}",
						new Object[] { clone(source), clone(attackTarget) });
				// in direct confrontation mode 1, only the first source of a joint attack confronts directly
				if(!this.getSources().isEmpty() && RhythmomachiaRules.curRules.getDirectConfrontation()==1)
					isDirectConfrontation = false;
				else
					isDirectConfrontation = true;
			}
		}
		
		// record the attack
		Game.logger.log(Level.FINE, "attack {0} from {1} along with joint attack {2}\nat {3} coord at {4}",
				new Object[] { clone(attackTarget), clone(source), new ArrayList(getSources()), new Integer(System.identityHashCode(attackSource)), new Integer(System.identityHashCode(this)) });
		
		// do change the attack target
		int join;
		if(isDirectConfrontation)
			// direct confrontation uses the source's rating unscaled by the distance
			join = source.getRating();
		else {
			// Example: rating 12 at distance 3 joins with 36 when multiplying and 4 when dividing;
			// rating 10 at distance 3 is rejected when dividing.
			if(multiplySourceRatingToMoveDistance)
				join = source.getRating()*distance;
			else if(source.getRating()%distance!=0)
				throw new IllegalArgumentException("illegal attack: indivisible");
			else
				join = source.getRating()/distance; 
		}
		// The source is recorded before the rating changes, and only once the divisibility check
		// has passed.
		add(source);
		Game.logger.log(Level.FINE, "RES attack {0} from {1} along with joint attack {2}\nat {3} coord at {4}",
				new Object[] { clone(attackTarget), clone(source), new ArrayList(getSources()), new Integer(System.identityHashCode(attackSource)), new Integer(System.identityHashCode(this)) });
		if(isFriendly)
			attackTarget.setRating(attackTarget.getRating()+join);
		else
			attackTarget.setRating(attackTarget.getRating()-join);
		// Only an exact 0 ends the attack; restartAttack then writes back the saved pre-attack
		// rating, so callers rely on the true result, not the rating.
		if(attackTarget.getRating()==0) {
			restartAttack();
			return true;
		}
		return false;
	}
		
	/**
	 * These checks always return true and fail through assert, so they are called inside assert
	 * statements and cost nothing when assertions are off.
	 */
	final private boolean validate(RhythmomachiaFigure figure) {
		return validateResponsibleFor((RhythmomachiaField)figure.getField()) && validateOnSameField(figure);
	}
	private final boolean validateOnSameField(final RhythmomachiaFigure sameAs) {
		assert Setops.all(this.getSources(), new Predicate() { public boolean apply(Object e) {
			return ((RhythmomachiaFigure)e).getField()==sameAs.getField();
		}}) : "all figures are on the same board (sources)";
		assert (this.getTarget()==null || this.getTarget().getField()==sameAs.getField()) : "all figures are on the same board (also target)";
		return true;
	}
	private final boolean validateResponsibleFor(RhythmomachiaField field) {
		// Identity containment: a coordinator that is only equal to one of the field's
		// coordinators fails.
		assert Utility.containsIdenticalTo(field.getCoordinators(), this)
			: "we only get called for fields that we manage "+System.identityHashCode(field)+" "+field
				+"\n"+this+" in "+field.getCoordinators()+" in "+field.getTurn();
		return true;
	}
	
	/**
	 * Null-safe copy for log arguments.
	 */
	private static Object clone(RhythmomachiaFigure figure) {
		return (figure==null) ? null : figure.clone();
	}
	private static Object clone(Position position) {
		return (position==null) ? null : position.clone();
	}
}
