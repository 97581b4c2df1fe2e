/*
 * Holds one person entry: a name, red and green values, a photo reference, the last red and last
 * green values, an employee id and an employee company id, all as strings. The constructor sets
 * all eight fields, and each getter and setter pair reads or replaces one field without checks, so
 * null passes through unchanged.
 */
package com.soltarex.android.rgcard;

public class WorldPopulation {
	private String pname;
	private String red;
	private String green;
	private String foto;
    private String lastred;
    private String lastgreen;
    private String empid;
    private String empcompid;

	/**
	 * All eight parameters are strings, so swapping two of them, such as mred and mgreen, still
	 * compiles but stores the values in the wrong fields. Argument order must follow this
	 * signature.
	 */
	public WorldPopulation(String name, String mred, String mgreen, String photo, String mlastred, String mlastgreen, String mempid, String mempcompid) {
		this.pname = name;
		this.red = mred;
		this.green = mgreen;
		this.foto = photo;
        this.lastred = mlastred;
        this.lastgreen = mlastgreen;
        this.empid = mempid;
        this.empcompid = mempcompid;

	}

	public String getPname() {
		return pname;
	}

	public void setPname(String name) {
		this.pname = name;
	}

	public String getFoto() {
		return foto;
	}

	public void setFoto(String photo) {
		this.foto = photo;
	}
	
	public String getRed() {
		return red;
	}

	public void setRed(String red) {
		this.red = red;
	}
	
	public String getGreen() {
		return green;
	}

	public void setGreen(String green) {
		this.green = green;
	}
    public String getLastred() {
        return lastred;
    }

    public void setLastred(String lastred) {
        this.lastred = lastred;
    }
    public String getLastgreen() {
        return lastgreen;
    }

    public void setLastgreen(String lastgreen) {
        this.lastgreen = lastgreen;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getEmpcompid() {
        return empcompid;
    }

    public void setEmpcompid(String empcompid) {
        this.empcompid = empcompid;
    }
}
