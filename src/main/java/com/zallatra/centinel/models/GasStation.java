/*
 * Gson model of one fuel station record whose JSON keys are Spanish labels with spaces, accents
 * and symbols, so every field carries a SerializedName. Every value, prices and coordinates
 * included, is kept as raw text, leaving any number parsing to callers. Fields are public and
 * there are no setters, so values come from Gson or direct assignment, and a key absent from the
 * JSON leaves its field null.
 */
package com.zallatra.centinel.models;

import com.google.gson.annotations.SerializedName;

public class GasStation {
    /**
     * Gson matches on these key strings, not on field names: a Java field can be renamed freely,
     * but any change to a key string, even to its accents or spacing, leaves that field null.
     */
    @SerializedName("% BioEtanol")
    public String bioEtanol;

    @SerializedName("C.P.")
    public String cP;

    @SerializedName("Dirección")
    public String direccion;

    @SerializedName("% éster metólico")
    public String esterMetLico;

    @SerializedName("Horario")
    public String horario;

    @SerializedName("IDCCAA")
    public String iDCCAA;

    @SerializedName("IDEESS")
    public String iDEESS;

    @SerializedName("IDMunicipio")
    public String iDMunicipio;

    @SerializedName("IDProvincia")
    public String iDProvincia;

    /**
     * Latitude and the WGS84 longitude below stay as strings here, so a caller needing a map
     * position has to parse both itself.
     */
    @SerializedName("Latitud")
    public String latitud;

    @SerializedName("Localidad")
    public String localidad;

    /**
     * The key includes the text in parentheses, so it must arrive exactly that way to be read.
     */
    @SerializedName("Longitud (WGS84)")
    public String longitudWGS84;

    @SerializedName("Margen")
    public String margen;

    @SerializedName("Municipio")
    public String municipio;

    /**
     * Each price field holds the text as received; an empty or missing price stays empty or null
     * rather than becoming zero.
     */
    @SerializedName("Precio Biodiesel")
    public String precioBiodiesel;

    @SerializedName("Precio Bioetanol")
    public String precioBioetanol;

    @SerializedName("Precio GPR")
    public String precioGPR;

    @SerializedName("Precio Gas Natural Comprimido")
    public String precioGasNaturalComprimido;

    @SerializedName("Precio Gas Natural Licuado")
    public String precioGasNaturalLicuado;

    @SerializedName("Precio Gases licuados del petróleo")
    public String precioGasesLicuadosDelPetroleo;

    @SerializedName("Precio Gasoleo A")
    public String precioGasoleoA;

    @SerializedName("Precio Gasoleo B")
    public String precioGasoleoB;

    @SerializedName("Precio Gasolina 95")
    public String precioGasolina95;

    @SerializedName("Precio Gasolina 98")
    public String precioGasolina98;

    @SerializedName("Precio Nuevo Gasoleo A")
    public String precioNuevoGasoleoA;

    @SerializedName("Provincia")
    public String provincia;

    @SerializedName("Remisión")
    public String remision;

    @SerializedName("Rótulo")
    public String rotulo;

    @SerializedName("Tipo Venta")
    public String tipoVenta;


    /**
     * Getters return fields unchanged, without trimming, parsing or null checks.
     */
    public String getBioEtanol() {
        return bioEtanol;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getEsterMetLico() {
        return esterMetLico;
    }

    public String getHorario() {
        return horario;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getLongitudWGS84() {
        return longitudWGS84;
    }

    public String getMargen() {
        return margen;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getPrecioBiodiesel() {
        return precioBiodiesel;
    }

    public String getPrecioBioetanol() {
        return precioBioetanol;
    }

    public String getPrecioGPR() {
        return precioGPR;
    }

    public String getPrecioGasNaturalComprimido() {
        return precioGasNaturalComprimido;
    }

    public String getPrecioGasNaturalLicuado() {
        return precioGasNaturalLicuado;
    }

    public String getPrecioGasesLicuadosDelPetroleo() {
        return precioGasesLicuadosDelPetroleo;
    }

    public String getPrecioGasoleoA() {
        return precioGasoleoA;
    }

    public String getPrecioGasoleoB() {
        return precioGasoleoB;
    }

    public String getPrecioGasolina95() {
        return precioGasolina95;
    }

    public String getPrecioGasolina98() {
        return precioGasolina98;
    }

    public String getPrecioNuevoGasoleoA() {
        return precioNuevoGasoleoA;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getRemision() {
        return remision;
    }

    public String getRotulo() {
        return rotulo;
    }

    public String getTipoVenta() {
        return tipoVenta;
    }

    /**
     * Getter names keep the field names' lower-case first letters, so cP gives getcP and iDEESS
     * gives getiDEESS.
     */
    public String getcP() {
        return cP;
    }

    public String getiDCCAA() {
        return iDCCAA;
    }

    public String getiDEESS() {
        return iDEESS;
    }

    public String getiDMunicipio() {
        return iDMunicipio;
    }

    public String getiDProvincia() {
        return iDProvincia;
    }
}
