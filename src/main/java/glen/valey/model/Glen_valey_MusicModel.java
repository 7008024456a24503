package glen.valey.model;

public class Glen_valey_MusicModel {
	public String name;
	public String size;
	public String duration;
	public String path;
	/**
	 * Parameter order is name, path, size, duration, which differs from the field order, so
	 * callers must pass path second.
	 */
	public Glen_valey_MusicModel(String name, String path, String size,String duration) {
		this.name = name;
		this.size = size;
        this.duration = duration;
		this.path = path;
		
		
	}
}
