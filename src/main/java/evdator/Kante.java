package evdator;

public class Kante {
	/**
	 * The weight stays at MAX_VALUE until it is set.
	 */
	public double g=Double.MAX_VALUE;
	public String bez;

	public Kante(String bez) {
		this.bez=bez;
	}

	public Knoten next=null;		// Nachfolger (bei unger. Graph gleich)
}
