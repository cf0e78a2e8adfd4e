package com.dalmetec.itd.serialiser;

import com.dalmetec.itd.ITDClass;
import com.dalmetec.itd.ITDContainerClass;
import com.dalmetec.itd.ITDProperty;
import com.dalmetec.itd.properties.IndirectProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*****************************************************************************************
 * Really simple XML writer for use by the ITD class.
 */

public class XMLWriter
{
	// The XML document
	private Document m_pDoc = null;
	
	// The file to write to
	private File m_pFile = null;
	
	// The saved objects and their elements, in document order
	private final ArrayList<ITDClass<?>> m_alObjects = new ArrayList<>();
	private final ArrayList<Element> m_alElements = new ArrayList<>();
	
	/** Attribute naming, by its index in document order, the element an object was derived from. */
	public static final String TYPE_ATTRIBUTE = "itd.type";

	public XMLWriter( File pFile )
	{
		// Store the file
		
		m_pFile = pFile;
		
		// Create the new document
		
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();	
		try
		{
			// On a configuration error m_pDoc stays null and later calls that create elements will
			// fail on it.
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			m_pDoc = dBuilder.newDocument();
		}
		
		catch ( ParserConfigurationException ex )
		{
			
		}
	}
	
	/******************************************************************************************************************************************
	 * Saves the attributes of pObject into the element pNode.
	 * @param pNode
	 * @param pObject
	 */
	
	protected void saveAttributes( Element pNode, ITDClass<?> pObject )
	{
		// This is quite nice and simple, enumerate the ITDClasses properties and store
		// each as an attribute of pNode.
		
		ITDProperty[] pProperties = pObject.getProperties();
		// Each property becomes one attribute named after the property, so property names must be
		// valid XML names that are unique within the object.
		int nCount = pProperties.length;
				
		for ( int n = 0; n < nCount; n++ )
		{
			ITDProperty pProperty = pProperties[ n ];
			
			// An indirect property only shows the property of a child, which the child saves.
			if ( pProperty instanceof IndirectProperty )
				continue;
			
			// Store the attribute with document and current node
			
			Attr pAttr = m_pDoc.createAttribute( pProperty.getName() );
			// Every property is written, even when its value is empty, and loadAttributes reads an
			// empty value back through setFromString.
			pAttr.setValue( pProperty.getAsString() );
			// Setting an attribute that already has the same name replaces the old one.
			pNode.setAttributeNode( pAttr );
		}
	}
	
	/********************************************************************************************************************************************
	 * Saves pObject, and its children if it is a container, as a child element of pParent.
	 * @param pParent The element to subject our child elements to.
	 * @param pObject The object to save into pParent
	 */
	
	protected void saveElements( Element pParent, ITDClass<?> pObject )
	{		
		// The ITD name becomes the tag name, and the reader matches that tag against the class
		// register.
		String szElementName = pObject.getITDName();
		
		// Create a node for this entry
		
		Element pElement = m_pDoc.createElement( szElementName );
		m_alObjects.add( pObject );
		m_alElements.add( pElement );
		
		// Save the attributes into this node
		
		saveAttributes( pElement, pObject );
		
		// See if the object a parent over all subobjects
		
		if ( pObject instanceof ITDContainerClass )
		{
			// Convert the class to a container
			
			ITDContainerClass<?> pContainer = (ITDContainerClass<?>) pObject;
			
			// Enumerate the object so they get saved into the node
			
			int nCount = pContainer.size();
						
			// Children are written in index order, which is the order the reader adds them back to
			// the container.
			for ( int n = 0; n < nCount; n++ )	
			{
				// A recursive call, so nested containers are written to any depth.
				saveElements( pElement, pContainer.get( n ) );
			}
		}
		
		// Attach the saved node to to it's parent
		
		pParent.appendChild( pElement );
	}
	
	/******************************************************************************************************************
	 * Entry point. Writes out all objects contained with pRootContainer into the file specified in the constructor.
	 * @param pRootContainer
	 * @throws TransformerException if the file could not be written
	 */
	
	public void saveElements( ITDContainerClass<?> pRootContainer ) throws TransformerException
	{
		// A null root writes nothing, so no file is created.
		if ( pRootContainer == null )
            return;            
        
		// Create a node for the root object
        
        String szRoot = pRootContainer.getITDName(); 
        // A document can hold only one root element, so each writer can save a single tree once.
        Element pElement = m_pDoc.createElement( szRoot );
        m_alObjects.add( pRootContainer );
        m_alElements.add( pElement );
        
        // Save the attributes for this node
        
        saveAttributes( pElement, pRootContainer );
        
        // Save the objects contained with pRootContainer
        
        int nCount = pRootContainer.size();
        for ( int n = 0; n < nCount; n++ )	
        {
        	// The root is handled here rather than through the recursive method because it
        	// attaches to the document, not to an element.
        	saveElements( pElement, pRootContainer.get( n ) );
        }
        
        // An object derived from another saved object names that object, so the reader can link
        // them again.
        
        IdentityHashMap<ITDClass<?>, Integer> mapIndex = new IdentityHashMap<>();
        for ( int n = 0; n < m_alObjects.size(); n++ )
        	mapIndex.put( m_alObjects.get( n ), n );
        for ( int n = 0; n < m_alObjects.size(); n++ )
        {
        	Integer nType = mapIndex.get( m_alObjects.get( n ).getType() );
        	if ( nType != null && nType != n )
        		m_alElements.get( n ).setAttribute( TYPE_ATTRIBUTE, nType.toString() );
        }
        
        // Attach this to the root node of the document.
        
        m_pDoc.appendChild( pElement );
        
        // Write it all out.
        
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        
        try
        {
        	Transformer transformer = transformerFactory.newTransformer();
        	DOMSource source = new DOMSource( m_pDoc );
        	// The file given to the constructor is the output; when that file is null, the
        	// transform fails.
        	StreamResult result = new StreamResult( m_pFile );
        	
        	try
        	{
        		// The document is written with the default transformer settings, and an error
        		// during writing goes to the caller.
        		transformer.transform( source, result );
        	}
        	
        	catch ( TransformerException ex )
        	{
        		throw ex;
        	}
        }
        
        catch ( TransformerConfigurationException ex )
        {
        	
        }
	}
}
