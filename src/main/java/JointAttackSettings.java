/*
 * Holds two independent joint-attack flags, multiplying (true by default) and adding (false by
 * default), which are read and written only through plain getters and setters.
 */
import java.io.Serializable;

class JointAttackSettings implements Serializable {
	
	private static final long serialVersionUID = -3564344961878621381L;

	private boolean isMultiplying=true;
	private boolean isAdding=false;

	/**
	 * Blank-create.
	 * @post isMultiplying()
	 */
	public JointAttackSettings() {
	}
	/**
	 * Copies both flags from source, so later changes to either object leave the other unchanged;
	 * a null source throws NullPointerException.
	 */
	public JointAttackSettings(JointAttackSettings source) {
		setMultiplying(source.isMultiplying());
		setAdding(source.isAdding());
	}
	
	public boolean isMultiplying() {
		return this.isMultiplying;
	}
	public void setMultiplying(boolean s) {
		this.isMultiplying=s;
	}
	
	public boolean isAdding() {
		return this.isAdding;
	}
	public void setAdding(boolean s) {
		this.isAdding=s;
	}
}
